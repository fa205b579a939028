package com.fenrenix.tde.core;

import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 *  An editorInput for OS2200 files
 */
public class OS2200FileEditorInput extends FileStoreEditorInput
{
    private String editorid = null;
    private IFileStore fFile = null;   
    private String fileName = null; //this is the name without path or extension
    private LoginAccount conName = null;
    private boolean isOS2200File = false;
    private IFileStore orginalFile;
    private IFileStore tempFile = null;
    private OS2200ProjectUpdate.Share fileShare = null;
    private String shareName = null;

    private String charConv = null; //contains the character set that the file is stored in
                                                                        //JAPANESE, KANJI etc.
                                                                        //or <NONE> if it's not otherwise specified.
    private String encoding = null; //contains the encoding which the project is to be decoded with

    private boolean isDataFile = false;
    /**
     * Constuctor for this 'new' editor type passing in the following parameters:-
     *@param fileStore	IFileStore containing the transient copy of the host file
     *@param connName	LoginAccount connection name that the file originated from
     *@param share	    Doc type - freeform, SourceFormat I.E. COBOL, FORTRAN, PAGEABLE or INACTIVE
     *@param shareName  The share name form which ts the file has come from
     *@param charConv   The character conversion type encountered when transfering the file. 
     *                  <NONE> when no conversion is applied, i.e. IBM256 (Dos), Japanese
     *                  etc for Fenrenix handled languages.
     *@param editorId   The id of the editor to use
     *@param fileName   The real file name on the DOS/OS2200 host (not including library)
     */
    public OS2200FileEditorInput(IFileStore fileStore, LoginAccount connName, OS2200ProjectUpdate.Share share, String shareName,String charConv, String editorId, String fileName)
    {
       super(fileStore);
       this.fFile = fileStore;
       this.editorid = editorId;
       this.fileName  = fileName;      //short name
       this.conName = connName;
       this.fileShare = share;
       this.shareName = shareName;
       this.charConv  = charConv;
       if (this.charConv==null) this.charConv = "<NONE>";
       if (this.charConv!=null && this.charConv.equalsIgnoreCase(CharacterConversion.JAPANESE)) {
          this.encoding = "LETSJ"; //$NON-NLS-1$
       }
       else {
          this.encoding = ResourcesPlugin.getEncoding();
       }
        this.isOS2200File = true;
    }

    /**
     * 	Constuctor for this 'new' reading in a FileStoreEditorInput only
     */
    public OS2200FileEditorInput(IFileStore fileStore)
    {
       super(fileStore);
       this.fFile = fileStore;
       this.fileName = fileStore.getName();
       this.charConv = "<NONE>";
       this.fileShare = OS2200ProjectUpdate.Share.unknown;
    }

    /**  Returns the dataFile value set with setDataFile.
     */
    public boolean isDataFile(){
    	return isDataFile;
    }
    public void setDataFile(boolean isDataFile){
    	this.isDataFile = isDataFile;
    }
    
    /**  Returns the isOS2200File value set by the full constructor.
     */
    public boolean isOS2200File(){
	    return isOS2200File;
    }

    /**
     * 	@return the conName
     */
    public LoginAccount getHostAcc()
    {
        return conName;
    }

    /**
     * 	@param conName the conName to set
     */
    public void setHostAcc(LoginAccount conName)
    {
        this.conName = conName;
    }

    /**
     * 	@param editorid the editorid to set
     */
    public void setEditorid(String editorid)
    {
        this.editorid = editorid;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    @Override
    public String getName()
    {
        return fileName.toUpperCase();
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * @return the share name
     */
    public final synchronized String getShareName() 
    {
        return this.shareName;
    }

    /**
     * @param shareName the share name to set
     */
    public final synchronized void setShareName(String shareName) 
    {
        this.shareName = shareName;
    }

    /**
     * @param fileShare the file share to set
     */
    public final synchronized void setFileShare(OS2200ProjectUpdate.Share fileShare) 
    {
        this.fileShare = fileShare;
    }

    /**
     * @return the file share
     */
    public final synchronized OS2200ProjectUpdate.Share getFileShare() 
    {
        return this.fileShare;
    }

    /**
     * 	@param fFile the fFile to set
     */
    public void setfFile(IFileStore fFile)
    {
        this.fFile = fFile;
    }

    /**
     * @param fileName The fileName to set.
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public IPath getPath()
    {
        return new Path(this.getURI().getPath());
    }

    public String getFileLocation()
    {
        return this.getURI().getPath();
    }

    public File getFile()
    {
        return new File(fFile.toURI().getPath());
    }

    /**
     * 	@return the editorid
     */
    public String getEditorid()
    {
        return editorid;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		return getPath().toOSString();
	}

    /**
     *  Needs to be passed the true original file which this One os2200 file views (may have an extension of #RND or #SEQ relited to record serial nature)
     *  It is needed if the user wants to try and connect this editor to the hosts file without altering any of the doc tag types.
     * 	@return the orginalFile
     */
    public IFileStore getOrginalFile()
    {
        return orginalFile;
    }

    /**
     *  After saving please set this object to the actual original file passed in 
     *  Needs to be passed the true original file which this One os2200 file views (may have an extension of #RND or #SEQ related to record serial nature)
     *  It is needed if the user wants to try and connect this editor to the hosts file without altering any of the doc tag types.
     * 	@param orginalFile the orginalFile to set
     */
    public void setOrginalFile(IFileStore orginalFile)
    {
        this.orginalFile = orginalFile;
    }

    /**
     * @return Returns the tempFile.
     */
    public IFileStore getTempFile()
    {
        return tempFile;
    }

    /**
     * @param tempFile The tempFile to set.
     */
    public void setTempFile(IFileStore tempFile)
    {
        this.tempFile = tempFile;
    }

    public IFileStore getfFile() {
	    return fFile;
    }

	/**
	 * @return Returns the encoding.
	 */
	public String getEncoding()
    {
        return encoding;
    }

	/**
	 * @param encoding The encoding to set.
	 */
	public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /**
     * @return Returns the charConv.
     */
    public String getCharConv()
    {
        return charConv;
    }

    /**
     * @param charConv The charConv to set.
     */
    public void setCharConv(String charConv)
    {
        this.charConv = charConv;
    }

}
