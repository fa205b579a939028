package com.fenrenix.tde.core;

import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * This class parses the output on terminal and extracts various details and
 * generates an output-file containing required information.
 * 
 */
public class CopyProcParser {
	
	private String status = "";
	private String path = "";
	private String userHome = "";
	private String CIFSName = "";
	
	/** The path relative to the user home directory to save generated files **/
	private final String SAVE_DIR = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\dd\\".replace('\\', File.separatorChar);
	
	private final String PRT = "@prt,tl ";
	private final String NL = "\n";
	private final String EMPTY_STR = "";
	private final String[] CIFS_CMD = { "@cifsut", "cd /.cifs_shares", "ls -2" };
	private final String SINGLE_SPACE = " "; 
	private final String COMMA = ",";
	private final String PERIOD = ".";
	private final String HASH = "#";
	
	
	/**
	 * Status of the last host command, where 0 means success; it is set back to -1 after each
	 * share lookup and after each element.
	 */
	private int result = -1;
	private ISession session = null;
	private Properties propsIP = null;
	private Hashtable<String, String> procMap = null;
	private StringBuilder outputBuffer = null;
	/**
	 * Timing fields for the debug log; elapsed milliseconds are divided by 1000 with integer
	 * division, so 2500 ms is logged as 2.
	 */
	private long time1 = 0, time2 = 0, time3 = 0;

	File outFile = null;
	FileOutputStream outputStream = null;
	private boolean telnetErr = false;
	private boolean fileGenerated = false;
		
	/**
	 * @param account
	 *            a login account with which the procedures of each program
	 *            element are to be determined
	 * @param progFiles
	 *            the list of program elements for which the details are to be
	 *            determined
	 * @param serverPath
	 *            a string identifying path to the element on server
	 * @param outName
	 *            the name of the output file
	 * @param rsaKey
	 *            the share name
	 * @param sharePos
	 *            the state related to standard and other shares
	 * @return the return message as a string                              
	 */
	
	// Member variable to hold the key(share name) and value(base element) pair retrieved from the host
	private HashMap<String, String> mapShareWorkfile = new HashMap<String, String>();
	/** The constant to identify elements relative to standard share on the host state **/
	private final int STD_SHARE = 0;
	/** The constant to identify elements relative to custom share on the host state **/
	private final int CST_SHARE = 1;
	/** The constant to identify elements with no access to shares on the host state **/
	private final int N_SHARE = 2;
	
	/**
	 * Runs the host work in a forked, cancelable progress dialog, then writes the collected proc
	 * lines to the output file. With a null account no session exists and only message 14 is
	 * returned. The returned status is trimmed, so the trailing newline of the last message is
	 * dropped.
	 */
	public String procParser(LoginAccount account, final String[] progFiles,
			String serverPath, String outName, String rsaKey, final int sharePos, Shell shell) {
		time1 = System.currentTimeMillis();

		path = serverPath;
		final String rsaKey_UC = rsaKey.toUpperCase();
				
		if (account != null) {
			session = com.fenrenix.telnet.lib.session.Session.New(account);
		}

		if (session != null) {
			
			ProgressMonitorDialog pmdg = new ProgressMonitorDialog(shell);
			
		    try {		    	
		    	
		    	
		        // Method 'run' takes in a 'runnable' implementation
		        pmdg.run(true, true, new IRunnableWithProgress(){		            
		            public void run(IProgressMonitor monitor) {
		            	
		            	// 1. Initiate progressive monitoring/indication
		            	monitor.beginTask(Messages.getString("CopyProcParser.3"), progFiles.length);
		            	
		            	// 2. Log in to the host ...
		            	String resultStr = session.Login();
		            	// Login reports success with an empty string; any other text becomes the
		            	// whole status, and no file is written.
		            	if (!resultStr.isEmpty()) {
		            		telnetErr = true;
							status = resultStr.trim() + NL;
							monitor.done();
							return;
		            	}
		            	
		            	if(monitor.isCanceled()) {
		            		telnetErr = true;
							status += "Copy procedure mapping cancelled" + NL;
		            		monitor.done();
		            		return;
		            	}		            	

		            	// 3. Initiatialize the time-stamp object ...
		            	time3 = System.currentTimeMillis();		
						OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.4", Long.toString((time3 - time1) / 1000)));
						
						// 4. Based on the share state, continue ...
		   				switch(sharePos) {
						
		   				case STD_SHARE:
		   					// standard shares
		   					break;
		   					
						case CST_SHARE:
							// custom shares							
	   						// Try to build the map containing the share information (Share-name as key and the -* base-element as its value). 
			            	constructMap(monitor);
			            	// Stop if the host commands failed
		            		if (!(result == 0 || !telnetErr)) {		            			
								monitor.done();
			            		return;
		            		}
		            		// Now that everything is okay so far, reset the result ...
		            		result = -1;
	            			
		            	
		            		// A custom share must be known on the host and have no workfile. Every
		            		// branch here breaks or returns, so control never falls into N_SHARE.
		            		if (mapShareWorkfile.containsKey(rsaKey_UC)) {
		            			if(mapShareWorkfile.get(rsaKey_UC) == null) {
		            				// The share has no workfile mapped to it
		            				break;			            					            			
		            			}
		            			else {
					            	status += Messages.getString("CopyProcParser.1");
					            	monitor.done();
				            		return;
		            			}
		            			
		            		}
		            		else {
			            		// The share is not known on the host
				            	status += Messages.getString("CopyProcParser.2");
				            	monitor.done();
			            		return;
		            		}
		            		
		   				case N_SHARE:
	   						// this flow may be for not-having any share access
		            		constructMap(monitor);
		            		if (!(result == 0 || !telnetErr)) {
				            	monitor.done();
				            	return;
		            		}
		            		result = -1;
		            		break;
		            		
						default: 
							// write the log and append the os2200 directory to the path
				   			OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.5", Integer.toString(sharePos)));
		   					// This prefix becomes the start of every element path written by
		   					// parseOutput.
		   					path = path + "os2200" + File.separator;
		   					break;
						}
						
		   				

					
		   				
						// 5. Base data for the processFile call has been obtained. 
		   				// Now, Initialize the string-buffer and begin file-iteration
						outputBuffer = new StringBuilder();
						
						String fileName = EMPTY_STR, noShare = EMPTY_STR;
						for (int i = 0; i < progFiles.length; i++) {
							// The caller's array is changed in place. Share names in N_SHARE mode
							// are map keys, so they get no trailing period.
							progFiles[i] = progFiles[i].trim();
							if(!progFiles[i].endsWith(PERIOD) && sharePos != N_SHARE) {
								progFiles[i] = progFiles[i] + PERIOD;		    			
							}
							if(sharePos != N_SHARE) 
								monitor.setTaskName(Messages.getString("CopyProcParser.6", progFiles[i]));
							else 
								monitor.setTaskName(Messages.getString("CopyProcParser.7", progFiles[i]));
							   							   
							// In N_SHARE mode each entry is a share name. Map keys were
							// upper-cased in constructMap, so the lookup upper-cases too.
							if(sharePos == N_SHARE) {
		    					// this flow may be for not-having any share access
		    					// Look up the workfile mapped to the given share name.
		    					
		    					fileName = mapShareWorkfile.get(progFiles[i].toUpperCase());
		    					// Unknown shares and shares without a workfile are gathered into
		    					// one comma list and reported once after the loop.
		    					if(fileName == null || fileName.trim().length() <= 0){
		    						if(noShare.length() > 0)
		    							noShare = noShare + COMMA + progFiles[i];
		    						else
		    							noShare = progFiles[i];
		    						continue;
		    					}
		   					}
		   					
		   					else {  // no-share or custom share
						    	fileName = progFiles[i];
		   					}

						    if(fileName.endsWith(PERIOD)){
						    	//Do nothing 
						    }else{
						    	fileName = fileName + PERIOD; 
						    }
						    // Everything up to and including the first '#' is dropped, so "x#q*f."
						    // becomes "q*f.".
						    if(fileName.contains(HASH))
						    	fileName = fileName.substring(fileName.indexOf(HASH) + HASH.length());
						    	
						    status += processFile(fileName, progFiles[i], sharePos);
							// These are reset per element so one element's host status and proc
							// table cannot leak into the next.
							result = -1;
							procMap = null;
							monitor.worked(1);							
							
							// Cancel is checked only after an element finishes. If the last
							// element was already done, nothing remains and no message is added.
							if(monitor.isCanceled()) {
		    					// Set up string to show which items still need to be processed
		    					// Note that if there are no items in remainingItems, then no diagnostic message will show,
								// since the monitor has completed the work ...
		    					String remainingItems = "";
		    					for (int j = i+1; j < progFiles.length; j++) {
		    						remainingItems += progFiles[j];
		        					if (j < progFiles.length - 1) {
		        						remainingItems += COMMA;
		        					}
		        				}
		    					if(!remainingItems.isEmpty()) {		        				
		            				status += Messages.getString("CopyProcParser.8",remainingItems) + NL;
		    					}
		        				
		    					break;
		        			}						    

					} // for (i = 0; ...
						    
						    
					if(noShare.length() > 0)
			        	status += Messages.getString("CopyProcParser.9", noShare) +  NL;

					monitor.done();
				}
				
				/**
				 * This method is to construct a hashmap to hold cifs share information retrieved from host
				 */				
				private void constructMap(IProgressMonitor monitor){
				
					int cnt = 0;
					String strTemp = EMPTY_STR, shareName = EMPTY_STR, workfile = EMPTY_STR;
					String[] shareList = null;
					result = 0;
					
				    // The commands must run in order, since the listing depends on the earlier cd.
				    // The loop stops at the first non-zero result, and strTemp keeps only the last
				    // output read.
				    while (result == 0 && cnt < CIFS_CMD.length) {    
						result = session.SendCommand_ProtocolSpecific(CIFS_CMD[cnt] + NL, false);						
						strTemp = session.getOutput();
						cnt++;
					}
				    
					// strTemp holds the output of the failing command, which is shown to the user.
					if (result != 0) {
						telnetErr = true;
						status += Messages.getString("CopyProcParser.10", strTemp) + NL;
						monitor.done();
						return;
					}
					
					//Send @ to leave the cifsut environment.
					result = session.SendCommand_ProtocolSpecific("@" + NL, false);						
					session.getOutput();
					
					
					// In the listing, each line is a share name, optionally followed by a space
					// and its workfile, which may itself contain spaces.
					shareList = strTemp.split(NL);
					for (int i = 0; i < shareList.length; i++) {
						shareList[i] = shareList[i].trim();
						if(shareList[i].contains(SINGLE_SPACE)) {
							shareName = shareList[i].substring(0, shareList[i].indexOf(SINGLE_SPACE)).trim();
							workfile = shareList[i].substring(shareList[i].indexOf(SINGLE_SPACE)).trim();
							if(shareName.length() > 0 && workfile.length() > 0)
								mapShareWorkfile.put(shareName.toUpperCase(), workfile);
						} else {
							// A line without a space is recorded as a share with no workfile,
							// which is what CST_SHARE requires.
							mapShareWorkfile.put(shareList[i].toUpperCase(), null);
						}
					}
					
				} // end of constructMap
		    });
		    
		     
		    
		    } catch (InvocationTargetException e) {
    	    	OS2200CorePlugin.logger.error(e.getMessage());
		    	telnetErr = true;
		    	status += "Copy procedure mapping failed" + NL;
		    	e.printStackTrace();
		    } catch (InterruptedException e) {
    	    	OS2200CorePlugin.logger.error(e.getMessage());
		    	e.printStackTrace();
		    }
		    
		    // Host failures return before any file is written, so the status holds only the error
		    // text.
		    if(telnetErr) {
		    	session.Logout();
		    	return status;
		    }
			
			// Write data to the proc file
			try {
				// The file is written only when at least one proc line was produced; otherwise
				// only an error is logged.
				if (outputBuffer != null && outputBuffer.length() > 0) {
					userHome = System.getProperty("user.home");
					// mkdirs creates the whole directory chain under user.home before the file is
					// opened.
					outFile = new File(userHome + SAVE_DIR);
					outFile.mkdirs();
					outFile = new File(userHome + SAVE_DIR + outName);
					OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.11", userHome + SAVE_DIR + outName));
					outputStream = new FileOutputStream(outFile);
					// getBytes uses the platform default charset.
					outputStream.write(outputBuffer.toString().getBytes());
					OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.12"));									
					fileGenerated = true;
				}
				else{
					OS2200CorePlugin.logger.error(Messages.getString("CopyProcParser.13"));
				}
			}
			catch (FileNotFoundException fne) {
				OS2200CorePlugin.logger.error(fne.getMessage());
				fne.printStackTrace();
				// Write failures replace the status instead of appending, so messages about
				// individual elements are lost.
				status = 	"The COBOL procs could not be configured. "
								+ "Seems like creation of output-file encountered an issue." + NL + NL +
							"Reason:" + NL +								
								fne.getLocalizedMessage();
			}
			catch (IOException ioe) {
				OS2200CorePlugin.logger.error(ioe.getMessage());
				ioe.printStackTrace();
				status = 	"The COBOL procs could not be configured. " 
								+ "Seems like the process could not write to the output-file." + NL + NL +
							"Reason:" + NL +
								ioe.getLocalizedMessage();
			}
			finally {
				if (outputStream != null) {
					try {
						outputStream.flush();
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Logout also runs when writing the file failed.
				if (session != null) {
					session.Logout();
				}
				outputBuffer = null;
				session = null;
				mapShareWorkfile = null;
			}
		}	
		else {
			status = Messages.getString("CopyProcParser.14");
		}
	
		time2 = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.15", Long.toString((time2 - time1) / 1000)));
		return status.trim();
	}

	/**
	 * This method parses the terminal output for specified program element.
	 * 
	 * @param fileName
	 *            name of the element for which the output is to be parsed
	 * @param rsaKey
	 *            the program element or share name as given by the user
	 * @param sharePos
	 *            the state related to standard and other shares
	 * @return the message that needs to be displayed as status
	 */

	private String processFile(String fileName, String rsaKey, int sharePos) {
		// Send the command to the terminal actually to display the COBOL proc
		// details for specified program element
		result = session.SendCommand_ProtocolSpecific(PRT + fileName + NL, false);
		String temp = null;
		String[] elementTable = null;
		String cobolTable = null;
		String errStr = EMPTY_STR;
		if (sharePos == N_SHARE) {
			// Messages name the user-given share in N_SHARE mode, and the element otherwise.
			errStr = rsaKey;
		}
		else {
			errStr = fileName;
		}

		if (result == 0) {
			// The empty-table text also contains "COBOL PROCEDURE TABLE", so it is tested before
			// the four-header check.
			temp = session.getOutput();
			
			// No procs (note the exact text to check for)
			if (temp != null && temp.contains("COBOL PROCEDURE TABLE EMPTY")) {
				OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.16", errStr));
				return Messages.getString("CopyProcParser.16", errStr) + NL;
			}
			// Parse the output only if all the expected tables are present
			else if (temp.contains("ELEMENT TABLE")
					&& temp.contains("NEXT AVAILABLE LOCATION-")
					&& temp.contains("COBOL PROCEDURE TABLE")
					&& temp.contains("FORTRAN PROCEDURE TABLE")) {
				
				if (sharePos == N_SHARE) {
					// This flow is for not having any share access.
					CIFSName = EMPTY_STR;
				}
				else {
					//Parse terminal output to retrieve the file name ...
					//If any invalid input is given for getting the CIFS name OR if the CIFS name is determined to be wrong, return the same.
					CIFSName = EMPTY_STR;
					getCIFSName(fileName);
					// An empty CIFSName means the name had no '*' followed by text, and the
					// element is rejected.
					if (CIFSName.length() > 0) {
				 	}
					else { 
						OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.18", fileName));
						return Messages.getString("CopyProcParser.18", fileName) + NL;					
					}
				}
				
					
				OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.19", errStr));
				// 13 and 21 are the lengths of "ELEMENT TABLE" and "COBOL PROCEDURE TABLE". Each
				// table is the text between its header and the next header, so the headers must
				// appear in that order.
				elementTable = temp.substring(temp.indexOf("ELEMENT TABLE") + 13, temp.indexOf("NEXT AVAILABLE LOCATION-")).trim().split(NL);
				cobolTable = temp.substring(temp.indexOf("COBOL PROCEDURE TABLE") + 21, temp.indexOf("FORTRAN PROCEDURE TABLE")).trim();
				procMap = new Hashtable<String, String>();
				// procMap must be filled before parseOutput, which looks up sequence numbers in
				// it. An empty string is returned on success, so status collects only problems.
				if (getProcMap(cobolTable.split(NL)) > 0) {
					if (parseOutput(elementTable, rsaKey, sharePos) > 0) {
						return EMPTY_STR;
					} else {
						OS2200CorePlugin.logger.error(Messages.getString("CopyProcParser.21", errStr));
						return Messages.getString("CopyProcParser.21", errStr) + NL;
					}
				} else {
					OS2200CorePlugin.logger.error(Messages.getString("CopyProcParser.20", errStr));
					return Messages.getString("CopyProcParser.20", errStr) + NL;
				}
			
			} // if (temp.contains("ELEMENT TABLE"...
			else {
				// Could be insufficient rights or other problems, so issue a generic failure message.  
				OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.17", errStr));
				return Messages.getString("CopyProcParser.17", errStr) + NL;
			}
		}	
		else {
			// weird, some kind of failure
			OS2200CorePlugin.logger.error(Messages.getString("CopyProcParser.22", Integer.toString(result), errStr));
			return Messages.getString("CopyProcParser.22", Integer.toString(result), errStr) + NL;
		}
	} // end of processFile


	/**
	 * Turns the '*' and periods into path separators only when a '*' is followed by text. For
	 * example, "q*f." becomes "q/f/" and "a.b*c." becomes "a/b/c/" (with the platform's
	 * separator), because every period is replaced. Otherwise CIFSName is left unchanged.
	 */
	private void getCIFSName(String fName) {
		
		int asterisk = 0;
		
		asterisk = fName.indexOf("*") + 1;
		if (asterisk > 0 && fName.trim().length() > asterisk) {
			
			CIFSName = fName.replace("*", File.separator).trim();
			if(CIFSName.endsWith(PERIOD)) {
				CIFSName = CIFSName.replace(PERIOD, File.separator);
			}
			else {
				CIFSName = CIFSName + File.separator;
			}						
		}			
	}

	/*
	 * Extract cobol proc link info and sequence number
	 */
	private int getProcMap(String[] table) {
		// Fills procMap from link number to a comma list of proc names and returns how many
		// entries were stored. Zero makes processFile report message 20.
		OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.23", Integer.toString(table.length)));
		String procName = null, linkNum = null, addProc = null;
		int len =0, cnt = 0, totalCnt = 0;
		// Index 0, the first line, is skipped.
		for (int i = 1; i < table.length; i++) {
			len = table[i].length();
			// Each line holds up to two entries in fixed columns, 0-59 and 60-119. Lines shorter
			// than 60 characters yield nothing.
			if (len >= 60) {
				totalCnt++;
				// The '*' character needs to be trapped here because in the case where 
				// the proc name is too long, the '*' gets thrown in to the output buffer in the wrong place.  
				if(table[i].charAt(4) != '*') {					
					// The name is in columns 6-35 and the link number in columns 52-59. Entries
					// marked with '*' count toward totalCnt but are not stored.
					procName = table[i].substring(6, 36).trim();		
                	linkNum = table[i].substring(52, 60).trim();
				}
				else {
					procName = null;
					linkNum = null;
				}				
	        	if (linkNum != null && linkNum.length() != 0 && procName != null && procName.length() != 0) {
	        		// Procs that share a link number are joined, so "A" and then "B" become "A,B".
	        		if(procMap.containsKey(linkNum)) {
						addProc = procMap.get(linkNum);
						procName = addProc + COMMA + procName;
					}
	        		procMap.put(linkNum, procName);
	    			cnt++;
	            }
	        }
	        // The second entry on the line uses the same layout, shifted by 60 columns.
	        if(len >= 120) {
	        	totalCnt++;
				// The '*' character needs to be trapped here because in the case where 
				// the proc name is too long, the '*' gets thrown in to the output buffer in the wrong place.  
				if(table[i].charAt(64) != '*') {	
					procName = table[i].substring(66, 96).trim();
                	linkNum = table[i].substring(112, 120).trim();
				}
				else {
					procName = null;
					linkNum = null;
				}		       	
	        	if (linkNum != null && linkNum.length() != 0 && procName != null && procName.length() != 0) {
	        		if(procMap.containsKey(linkNum)) {
						addProc = procMap.get(linkNum);
						procName = addProc + COMMA + procName;
					}
	        		procMap.put(linkNum, procName);
	    			cnt++;
	            }
	        }
	        linkNum = null;
            procName = null;
            addProc = null;
		}
		OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.24", Integer.toString(cnt), Integer.toString(totalCnt)));
		return cnt;
	}

	/*
	 * Actual Parsing of Terminal Output Buffer to retrieve the COB PROC -Q data
	 */
	private int parseOutput(String[] eltTable, String share, int sharePos) {
		// Emits one "proc path" line per proc for each "COB PROC -Q" row and returns the count;
		// zero makes processFile report message 21. Columns: name 3-14, version 17-28, sequence
		// number 65-71.
		OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.25", Integer.toString(eltTable.length)));

		String eltName = EMPTY_STR;
		String eltVer = EMPTY_STR;
		String seqNum = EMPTY_STR;

		String procs = EMPTY_STR;
		String[] procArr = null;
		int procCnt = 0;
		int totalProcCnt = 0;

		for (int i = 0; i < eltTable.length; i++) {
			if (eltTable[i].contains("COB PROC -Q")) {
				totalProcCnt++;
				// The '*' character needs to be trapped here because in the case where 
				// the element name is too long, the '*' gets thrown in to the output buffer in the wrong place.
				if(eltTable[i].charAt(0) != '*') {	
					
					// For example, with path "/w/", CIFSName "Q/F/", element "ELT", version "V1"
					// and procs "P1,P2", this writes "P1 /w/Q/F/ELT.V1" and "P2
					// /w/Q/F/ELT.V1": the path of the element's file on the share.
					if (sharePos == N_SHARE) {
						eltName = path + share + File.separator
								+ eltTable[i].substring(3, 15).trim();
					}
					else {
						eltName = path + CIFSName + eltTable[i].substring(3, 15).trim();
					}
					
					eltVer = eltTable[i].substring(17, 29).trim();
					if (eltVer.length() > 0) {
						eltName = eltName + PERIOD + eltVer;
					}
					seqNum = eltTable[i].substring(65, 72).trim();
					if (seqNum.length() > 0) {
						if (procMap.containsKey(seqNum)) {
							procs = procMap.get(seqNum);
							if (procs.contains(COMMA)) {
								procArr = procs.split(COMMA);
								for (int j = 0; j < procArr.length; j++) {
									outputBuffer.append(procArr[j] + SINGLE_SPACE
											+ eltName + NL);
									procCnt++;
								}
							} else {
								outputBuffer.append(procs + SINGLE_SPACE
										+ eltName + NL);
								procCnt++;
							}
						} else { // Log message
							OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.26", seqNum));
						}
					} else { // Log message
						OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.27", eltName));
					}
				}
			}
		}
		OS2200CorePlugin.logger.debug(Messages.getString("CopyProcParser.28", Integer.toString(procCnt), Integer.toString(totalProcCnt)));
		
		//Re-initialize CIFSName after one complete run.
		CIFSName = EMPTY_STR;
		// CIFSName is cleared before this return, so the next element cannot inherit it.
		return procCnt;
	}


	/**
	 * Method to check if file is generated.
	 * 
	 * @return true if the output file was generated
	 */
	public boolean isFileGenerated() {		
		return fileGenerated;
	}
}
