/*
 * Supplies a JFace tree viewer with the contents of a POD preferences XML document: the top level
 * shows category IDs and lower levels show DOM elements. inputChanged stores the preferences, and
 * getElements rebuilds a map from category ID to child elements. hasChildren and getChildren read
 * that map for category rows, so getElements must run before them. Element rows are expanded
 * straight from their DOM child elements, and getParent maps an element directly under a CATEGORY
 * back to that category's ID string.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.PODPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PODPrefContentProvider implements ITreeContentProvider {

    private PODPreferences preferences;
    /**
     * Sorted map from category ID to a list of the element children of every CATEGORY with that
     * ID; it is replaced on each getElements call.
     */
    private Map categoryMap;
    
    public void inputChanged(Viewer aViewer, Object oldInput, Object newInput) {
        preferences = (PODPreferences) newInput;
    }

    /**
     * Get the list of categories
     * @param  object   the PODPreferences object
     * @return          list of category IDs
     */    
    public Object[] getElements(Object object) {
        
        categoryMap = new TreeMap();
        // getElementsByTagName finds CATEGORY elements at any depth, in document order.
        Element [] catArray = getElementsByTagName("CATEGORY");
        
        for (int i=0; i<catArray.length; i++) {
            String catID = getID(catArray[i]);
            // Categories sharing an ID merge into one list: two CATEGORY elements with ID B,
            // holding two and three element children, give one B row with five children.
            List list = (List)categoryMap.get(catID);
            if (list==null) {
                list = new ArrayList();
                categoryMap.put(catID, list);
            }
            
            Element[] childArray = getChildElements(catArray[i]);
            for (int k=0; k<childArray.length; k++) {
                list.add(childArray[k]);
            }
        }
        // TreeMap keys come out sorted, so IDs A, C, B are shown as A, B, C.
        return categoryMap.keySet().toArray();
    }
    
    /**
     * Check whether a category or element has children
     * @param  object   the object
     * @return          true if the object has children
     */     
    public boolean hasChildren(Object object) {
        if(object instanceof String) {
            // A category row reports children whenever its ID is in the map, even if its list is
            // empty.
            return (categoryMap.get(object) != null);
        } else if(object instanceof Element) {
            if (getChildElements((Element)object).length>0)
                return true;
            else
                return false;
        }
        return false;
    }
    
    /**
     * Get the list of prefs available for the category
     * @param  category   the category
     * @return            the list of available prefs
     */   
    public Object[] getChildren(Object category) {
        if (category instanceof String) {
            List list = (List)categoryMap.get(category);
            return (list != null) ? list.toArray() : null;
            
        } else if(category instanceof Element) {
            return getChildElements((Element)category);
            
        } else {
            return null;
        }
    }
    
    /**
     * Return the parent of the element
     * @param element
     */
    public Object getParent(Object element) {
        if(!(element instanceof Element)) {
            return null;
            
        } else {
            Element node = (Element)element;
            node = (Element)node.getParentNode();
            // An element whose parent is a CATEGORY answers with that category's ID string,
            // matching the top-level row the viewer shows for it.
            if (isTopLevel(node))
                return getID(node);
            else
                return node;
        }
    }
    
    public void dispose() {
    }
    
    
    private boolean isTopLevel(Element node) {
        return node.getTagName().equals("CATEGORY");
    }

    private String getID(Element node) {
        return node.getAttribute("ID");
    }

    private Element[] getElementsByTagName(String key) {    
        NodeList list = preferences.getDocRoot().getElementsByTagName(key);
        return toElementArray(list);
    }
    
    private Element[] getChildElements(Element parent) {
        NodeList children = parent.getChildNodes();
        List elementList = new ArrayList();
        int count = children.getLength();
        for (int i=0; i<count; i++) {
            // Text, comment and other non-element nodes are skipped so only element rows appear.
            Node aNode = children.item(i);
            if (aNode instanceof Element)
                elementList.add(aNode);
        }
        return (Element[])elementList.toArray(new Element[0]);
    }
    
    private Element[] toElementArray(NodeList list) {
        int count = list.getLength();
        Element[] elementArray = new Element[count];
        for (int i=0; i<count; i++) {
            elementArray[i] = (Element)list.item(i);
        }
        return elementArray;
    }
}
