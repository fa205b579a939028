package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class ChangeXML.
 * 
 * This Class is Used to Modify the .project file of an imported project.
 * The Cache Folder is local to the eclipse project, but when importing, the location
 * of the Cache folder within the .project file may not fit the current workspace.
 * This class will update with the correct location of the Cache folder 
 * 
 */
public class ChangeXML {

	/** The tmp. */
	private String tmp =null;

	/** The dot project loc. */
	private String dotProjectLoc =null;
	/**
	 * Sets the dot project loc.
	 * Absulate path of the .project file of the eclipse project.
	 * 
	 * @param dotProjectLoc the new dot project loc
	 */
	final public void setDotProjectLoc( String dotProjectLoc ) {
		OS2200CorePlugin.logger.debug("");

		this.dotProjectLoc = dotProjectLoc;
	}

	/**
	 * Parses the xml and processes the nodes.
	 * It looks for the NODE "linkedResources" and updates the "location" child of each linked resource.
	 *  
	 *	This method is used to replace the ohter project reference (If the Data-Cache folder is refereing some other project
	 *	It will convert to current project Data-Cache
	 *
	 * @throws Exception the exception
	 */
	public void parseXML( ) throws Exception{ 
		
		OS2200CorePlugin.logger.debug("");

		

		DocumentBuilderFactory documentBuilderFactory 	= null;
		DocumentBuilder  	   documentBuilder =null;
		Document 			   document=null;
		TransformerFactory 	   transformerFactory =null;
		Transformer 		   transformer =null;
		DOMSource 			   source =null;
		StreamResult 		   result=null;
		


		try{

			documentBuilderFactory 	= DocumentBuilderFactory.newInstance();
			// .project files need no DTD; refusing it keeps external entities out
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			documentBuilderFactory.setExpandEntityReferences(false);
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(dotProjectLoc);
			
			NodeList projDesc = document.getElementsByTagName("projectDescription");//$NON-NLS-1$
			// A file without a projectDescription element makes item(0) null. The resulting
			// exception is logged and rethrown below.
			Node projDescNode = projDesc.item(0);
			NodeList lnkNodeList = projDescNode.getChildNodes();

			
			        for(int i = 0; i< lnkNodeList.getLength(); i++ ){
			        	Node child = lnkNodeList.item(i);
			        	// Only the first linkedResources element is processed. Each element child
			        	// is treated as one linked resource.
			        	if(child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase("linkedResources")) {//$NON-NLS-1$
			        			NodeList lnkNodeRes = child.getChildNodes();
			        			for(int j = 0; j< lnkNodeRes.getLength(); j++ ){
			        				if(lnkNodeRes.item(j).getNodeType() == Node.ELEMENT_NODE){
			        					changeData(lnkNodeRes.item(j));
			        				}	
			        			}
			        			break;
			        		}
			        
					}
			
			
			transformerFactory 			=  TransformerFactory.newInstance();
			transformer 				= transformerFactory.newTransformer();
			source 						= new DOMSource(document);
			// The parsed file is overwritten in place with default transformer output settings.
			result 						= new StreamResult(new File(dotProjectLoc)); // overwriting the same file
			transformer.transform(source, result);
			
			
			OS2200CorePlugin.logger.debug(" XML file saved successfully."); //$NON-NLS-1$
		}
	catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			// The exception is rethrown so the caller can discard the import copy.
			throw e;
		}
	finally{
		document = null;
		documentBuilder =null;
		documentBuilderFactory 	= null;
		transformerFactory 		= null;
		transformer = null;
		source 		= null;
		result		= null;
	}

	}
	
	/**
	 * Change data in the node.
	 *
	 * @param item the item
	 * @throws Exception the exception
	 */
	private void changeData(Node item) throws Exception {
	
		OS2200CorePlugin.logger.debug("");

		NodeList list =null;
		try{
			list = item.getChildNodes();
			for(int i = 0; i< list.getLength(); i++ ){
				Node node = list.item(i);
				if (node != null 
						&& node.getNodeType() == Node.ELEMENT_NODE
						&& node.getNodeName().equalsIgnoreCase("location")) //$NON-NLS-1$
				{
					// Only the first location element of each link is rewritten.
					tmp = node.getTextContent(); //Get the Data-Cache location
					Path cachePath = null;
					// Separators become platform ones so the UNC prefix test and the prefix
					// replacement see a single form.
					if(tmp.contains("/")){ //$NON-NLS-1$
						tmp = tmp.replace("/", File.separator);//$NON-NLS-1$
					}
								
					
					if(!tmp.startsWith("\\\\")  && !tmp.startsWith("//")){ //$NON-NLS-1$ //$NON-NLS-2$
						
						// A location without "Data-Cache" makes substring throw. The catch below
						// logs it and leaves that link unchanged. Example:
						// "C:\old\ws\Data-Cache\P\f" gives str "C:\old\ws\Data-Cache", which is
						// replaced by "<workspace>\Data-Cache".
						String str = tmp.substring(0, tmp.indexOf("Data-Cache")-1); //$NON-NLS-1$
						str = str +File.separator+"Data-Cache";//$NON-NLS-1$
						String WorkSpaceLoc =	ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
			            WorkSpaceLoc = WorkSpaceLoc +File.separator+"Data-Cache";//$NON-NLS-1$
						
						if(!str.equalsIgnoreCase(WorkSpaceLoc))
							tmp=tmp.replace(str,WorkSpaceLoc);
						
						
						cachePath = new Path(tmp);
						str =  null;
						WorkSpaceLoc = null;
					}else{
						
						// For a UNC-style location the two leading separators are dropped and the
						// rest is resolved as a project path.
						tmp = tmp.substring(2, tmp.length());
						cachePath = TDECoreUtilities.getFullProjectpath(tmp);
						
					}
					
					final String os2200Path = TDECoreUtilities.getCIFSPathFromFilePath(cachePath.toOSString());
					
					// The CIFS path is derived from the new cache path, and an uninitialized local
					// file is created for it.
					TDECoreUtilities.getInstance().createUnInitializedFile(new File(os2200Path), cachePath.toFile());

					OS2200CorePlugin.logger.debug(new StringBuilder(" replaced  ").append(tmp).append(" with ").append(cachePath.toPortableString()).append(" in the xml file").toString());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					// The location is saved in portable form, with forward slashes.
					tmp = cachePath.toPortableString();
					node.setTextContent(tmp);
					
					break;
				}
			}}
			catch (Exception e) {
				// A failure on one link is logged but not rethrown, so parseXML still writes the
				// file.
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
			finally{
				list = null;
			}
	}
}
