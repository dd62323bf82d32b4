/*
 * Walks a content repository folder tree through the CMIS 1.1 AtomPub children endpoint and
 * returns the id of the single document found in it. Connect2Object fetches and parses one
 * folder's listing. ReadObject sorts its entries into folder_list and file_list and calls
 * Connect2Object again for each sub-folder, so both lists fill depth-first across the whole tree.
 * executeConnector starts the walk from root_folder_uuid and sets file_uuid, which getFile_uuid
 * exposes afterwards.
 */
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ow2.bonita.connector.core.ConnectorError;
import org.ow2.bonita.connector.core.ProcessConnector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Get_single_file_uuid_inside_folder extends ProcessConnector {
	
	private String file_uuid;
	private String alfresco_password;
	private String alfresco_host;
	private String alfresco_port;
	private String alfresco_username;
	private String root_folder_uuid;
	/**
	 * Stripped from document ids before they are stored, so file_uuid holds only the part after
	 * this prefix.
	 */
	private String document_id_prefix = "workspace://SpacesStore/";
	/**
	 * Shared by every recursive call of one walk, so entries from all levels collect here.
	 */
	private List<String> folder_list = new ArrayList<String>();
	private List<String> file_list = new ArrayList<String>();
// set/get zone	
	public String getFile_uuid() {
		return file_uuid;
	}
	
	public void setAlfresco_password(String alfresco_password) {
		this.alfresco_password = alfresco_password;
	}

	public void setAlfresco_host(String alfresco_host) {
		this.alfresco_host = alfresco_host;
	}
	
	public void setRoot_folder_uuid(String root_folder_uuid) {
		this.root_folder_uuid = root_folder_uuid;
	}

	public void setAlfresco_username(String alfresco_username) {
		this.alfresco_username = alfresco_username;
	}

	public void setAlfresco_port(String alfresco_port) {
		this.alfresco_port = alfresco_port;
	}
	
//-------------------------------	
	//Method for Connection to End point
	private long Connect2Object(String object_uuid) { 
		int num_of_children = 0 ;		
		DefaultHttpClient httpClient = new DefaultHttpClient();	
		try {			
			String userpass = this.alfresco_username +":" + this.alfresco_password;			
			String url = "http://" + this.alfresco_host + (this.alfresco_port == null ? "" : ":"+this.alfresco_port) + "/alfresco/api/-default-/public/cmis/versions/1.1/atom/children?id=" + object_uuid ; 
			HttpGet getRequest = new HttpGet(url);
			String contentType = "application/atom+xml;type=entry;charset=UTF-8";			
			// Basic authentication: the Base64 form of "username:password".
			String auth = "Basic "+Base64.encodeBase64String(userpass.getBytes()).trim();		
			getRequest.setHeader("Authorization",  auth);
			getRequest.setHeader("Content-type", contentType);			
			HttpResponse response = httpClient.execute(getRequest);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// reject DTDs so the response cannot pull in external entities
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			String str2utf8String = EntityUtils.toString(response.getEntity(),"utf-8");
			Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(str2utf8String.getBytes("utf-8"))));		
			doc.getDocumentElement().normalize();			
			ReadObject(doc);
			// Both lists span the whole walk so far, so this is a running total across the tree,
			// not the count for this folder alone.
			num_of_children = folder_list.size() + file_list.size();						
		} catch (Exception e) {
		e.printStackTrace();
		// Failures here, including those from nested calls made through ReadObject, surface as a
		// RuntimeException that carries only the message.
		throw new RuntimeException(e.getMessage());
		} finally {
		// Each call opens and closes its own client, so during recursion one client stays open per
		// folder on the current path.
		httpClient.getConnectionManager().shutdown();
		}					
		 return num_of_children ;
	}
	//----------------------------------------------------------------------------------------------------------------------------------------
	// collects folder and file ids inside a folder, descending into sub-folders
	private void ReadObject(Document document){
		NodeList nList = document.getElementsByTagName("atom:entry");
		for(int temp = 0;temp<nList.getLength();temp++){
			Node node = nList.item(temp);
		
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element eElement = (Element)node;
				NodeList id_list = eElement.getElementsByTagName("cmis:propertyId");
				// Only the first cmis:propertyId of an entry is checked. Ids without "workspace"
				// are treated as folders, and the rest as documents.
				if(!id_list.item(0).getTextContent().contains("workspace")){
					//sub-folder
					folder_list.add(id_list.item(0).getTextContent().trim());
					// Descends before the remaining entries of this listing are read.
					Connect2Object(id_list.item(0).getTextContent().trim());
				}else if(id_list.item(0).getTextContent().contains("workspace")){
					//files					
					file_list.add(id_list.item(0).getTextContent().replace(document_id_prefix,"").trim());					
				}	
			}
		}
	}
	
	@Override
	protected void executeConnector() throws Exception {
		Connect2Object(this.root_folder_uuid);
		// The whole tree, sub-folders included, must hold exactly one document. Zero or several
		// documents end in the exception.
		if(file_list.size() == 1){
			file_uuid = file_list.get(0).trim();
		}else {
			throw new RuntimeException("container folder contains more than one documents!!!");
		} 
	}

	@Override
	protected List<ConnectorError> validateValues() {
		return null;
	}

}
