/*
 * Builds a form that edits one ITargetEnvironment, held in `target`, with a stack of two detail
 * panels: a device panel (USB or serial choice, USB library path, serial port) and a host panel
 * (path, arguments, address, port). A new environment arrives through inputChanged or
 * setSelection, and refresh then copies its values into the fields, sets the radio state and
 * brings the panel for its type to the top. Each field's modify listener writes back to the target
 * only when the text differs from the stored value. Path edits are rechecked by checkTargetPath,
 * which writes any error into the message label below the panels. Name edits are sent on to
 * selection listeners.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * View for editing a single ITargetEnvironment
 */
public class TargetEditor extends AbstractTargetViewer implements IContentProvider {
	
	/**
	 * The environment being edited; it is null until an input or selection arrives, and refresh
	 * hides the whole form while it is null.
	 */
	ITargetEnvironment target;
	Text targetName, hostPath, hostOptions, hostAddress, hostPort, usbPath, serialPort;
	Button usbButton, serialButton, hostPathButton, usbPathButton, advancedButton;
	Label targetNameLabel, pathLabel, usbLabel, serialLabel, message;
	/**
	 * `details` uses a StackLayout whose two children are deviceDetails and targetDetails;
	 * selectTargetDetails puts one of them on top.
	 */
	Composite details, deviceDetails, targetDetails;

	public TargetEditor(Composite parent, int style) {
		super(parent, style);
		
		// Makes the editor its own content provider, so a new input reaches it through
		// inputChanged below.
		setContentProvider(this);
		
		// Four equal columns: labels span all 4 so each sits on its own row, text fields span 3,
		// and the button beside a field takes the last column.
		GridLayout layout = new GridLayout(4, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		
		Label firstSpacer = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		firstSpacer.setLayoutData(gridData);

		targetNameLabel = new Label(composite, SWT.NONE);
		targetNameLabel.setText(Util.getText("targetNameLabel"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		targetNameLabel.setLayoutData(gridData);
		
		targetName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		targetName.setLayoutData(gridData);
		targetName.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String value = ((Text) e.widget).getText();
					// Comparing with the stored name keeps a refresh that re-shows the same name
					// from writing it back or firing an event; only a real change notifies
					// listeners with the edited target.
					if (!value.equals(target.getName())) {
						target.setName(value);
						fireTargetChangedEvent(target);
					}
				}
		});
		
		Label spacer = new Label(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.verticalSpan = 2;
		spacer.setLayoutData(gridData);
		
		details = new Composite(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 4;
		details.setLayoutData(gridData);
		details.setLayout(new StackLayout());
		
		// Both panels must be built here, before the actions below, because createDetails is what
		// assigns usbPath, hostPath and the browse buttons those actions are given.
		deviceDetails = createDetails(details, true);
		targetDetails = createDetails(details, false);
		
		// Shares its row with the advanced button (3 + 1 columns); setMessage writes path errors
		// here.
		message = new Label(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		message.setLayoutData(gridData);
		
		advancedButton = new Button(composite, SWT.PUSH);
		advancedButton.setText(Util.getText("advancedButton"));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalSpan = 1;
		advancedButton.setLayoutData(gridData);
		
		// These actions are created only after createDetails, so each one gets an existing button
		// and text field rather than null.
		AbstractTargetAction usbBrowseAction = new BrowseButtonAction(usbPathButton, usbPath);
		AbstractTargetAction hostBrowseAction = new BrowseButtonAction(hostPathButton, hostPath);
		AbstractTargetAction advancedAction = new AdvancedEditAction(advancedButton);
		
		usbBrowseAction.setViewer(this);
		hostBrowseAction.setViewer(this);
		advancedAction.setViewer(this);
		
		// `target` is still null at this point, so this call hides the form until an input is set.
		refresh();
	}
	
	/**
	 * With usb true it builds the device panel and assigns only the device fields; with false it
	 * builds the host panel and assigns only the host fields. Both calls are needed before
	 * refresh, which sets text on every field. The local `details` shadows the field of the same
	 * name.
	 */
	private Composite createDetails(Composite parent, boolean usb) {
		Composite details = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		details.setLayout(layout);
		GridData gridData;
		
		if (usb) {
			usbButton = new Button(details, SWT.RADIO);
			usbButton.setText(Util.getText("usbButton"));
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 1;
			usbButton.setLayoutData(gridData);
			usbButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					// The strings "usb" and "serial" stored here are the same values refresh and
					// checkTargetPath compare against.
					target.setCommunicationMethod("usb");
					toggleCommunications(true);
				}
			});
			serialButton = new Button(details, SWT.RADIO);
			serialButton.setText(Util.getText("serialButton"));
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 1;
			serialButton.setLayoutData(gridData);
			serialButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					target.setCommunicationMethod("serial");
					toggleCommunications(false);
				}
			});
			
			Label spacer = new Label(details, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			spacer.setLayoutData(gridData);
			
			usbLabel = new Label(details, SWT.NONE);
			usbLabel.setText(Util.getText("usbLabel"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			usbLabel.setLayoutData(gridData);
			
			usbPath = new Text(details, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			usbPath.setLayoutData(gridData);
			usbPath.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String value = ((Text) e.widget).getText();
						// The USB library path is rechecked on each change, so the message follows
						// the text as it is typed.
						if (!value.equals(target.getUSBLibrary())) {
							target.setUSBLibrary(value);
							checkTargetPath(target, value);
						}
					}
			});
			
			usbPathButton = new Button(details, SWT.PUSH);
			usbPathButton.setText(Util.getText("browseButton"));
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gridData.horizontalSpan = 1;
			usbPathButton.setLayoutData(gridData);
			
			spacer = new Label(details, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			spacer.setLayoutData(gridData);
			
			serialLabel = new Label(details, SWT.NONE);
			serialLabel.setText(Util.getText("serialLabel"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			serialLabel.setLayoutData(gridData);
			
			serialPort = new Text(details, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			serialPort.setLayoutData(gridData);
			serialPort.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String value = ((Text) e.widget).getText();
						if (!value.equals(target.getSerialPort())) {
							target.setSerialPort(value);
						}
					}
			});
		} else {
			// The text set here is replaced in refresh with the target type's name followed by
			// this label text.
			pathLabel = new Label(details, SWT.NONE);
			pathLabel.setText(Util.getText("pathLabel"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			pathLabel.setLayoutData(gridData);
	
			hostPath = new Text(details, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			hostPath.setLayoutData(gridData);
			hostPath.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String value = ((Text) e.widget).getText();
						if (!value.equals(target.getHostPath())) {
							target.setHostPath(value);
							checkTargetPath(target, value);
						}
					}
			});
			
			hostPathButton = new Button(details, SWT.PUSH);
			hostPathButton.setText(Util.getText("browseButton"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 1;
			hostPathButton.setLayoutData(gridData);
			
			Label optionsLabel = new Label(details, SWT.NONE);
			optionsLabel.setText(Util.getText("optionsLabel"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			optionsLabel.setLayoutData(gridData);
	
			hostOptions = new Text(details, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			hostOptions.setLayoutData(gridData);
			hostOptions.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String value = ((Text) e.widget).getText();
						if (!value.equals(target.getHostArguments())) {
							target.setHostArguments(value);
						}
					}
			});
			
			Label addressLabel = new Label(details, SWT.NONE);
			addressLabel.setText(Util.getText("addressLabel"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			addressLabel.setLayoutData(gridData);
	
			hostAddress = new Text(details, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			hostAddress.setLayoutData(gridData);
			hostAddress.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String value = ((Text) e.widget).getText();
						if (!value.equals(target.getHostAddress())) {
							target.setHostAddress(value);
						}
					}
			});
			
			Label portLabel = new Label(details, SWT.NONE);
			portLabel.setText(Util.getText("portLabel"));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			portLabel.setLayoutData(gridData);
	
			hostPort = new Text(details, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			hostPort.setLayoutData(gridData);
			hostPort.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String value = ((Text) e.widget).getText();
						if (!value.equals(target.getHostPort())) {
							target.setHostPort(value);
						}
					}
			});
		}
		
		return details;
	}
	
	public void refresh() {
		if (target == null) {
			composite.setVisible(false);
			return;
		}

		String type = target.getType();
		// The local name shadows the targetName field, which is why the field is reached through
		// `this` below. For a type T the text is the resource "TargetEnv.TLabel", a space, then
		// "TargetEnv.pathLabel".
		String targetName = Util.getTargetName(type) + " " + Util.getText("pathLabel");
		
		// Setting text can run a field's modify listener. Each listener compares the text with the
		// stored value, so re-showing an unchanged non-null value writes nothing back.
		updateTextControl(this.targetName, target.getName());
		updateTextControl(hostPath, target.getHostPath());
		updateTextControl(hostOptions, target.getHostArguments());
		updateTextControl(hostAddress, target.getHostAddress());
		updateTextControl(hostPort, target.getHostPort());
		updateTextControl(usbPath, target.getUSBLibrary());
		updateTextControl(serialPort, target.getSerialPort());
		
		pathLabel.setText(targetName);
		
		// A method other than "usb" or "serial" leaves the radio buttons and enabled states as the
		// previous target left them.
		String method = target.getCommunicationMethod();
		if ("usb".equals(method)) {
			toggleCommunications(true);
		} else if ("serial".equals(method)) {
			toggleCommunications(false);
		}
		
		// Runs after the fields are filled. It picks the panel for the target type and recomputes
		// the message from the target's current path.
		selectTargetDetails();
			
		composite.setVisible(true);
		composite.layout();
	}

	private void updateTextControl(Text text, String value) {
		// A null property is shown as an empty field.
		text.setText(value != null ? value : "");
	}
	/**
	 * Notifies this content provider that the given viewer's input
	 * has been switched to a different element.
	 * <p>
	 * A typical use for this method is registering the content provider as a listener 
	 * to changes on the new input (using model-specific means), and deregistering the viewer 
	 * from the old input. In response to these change notifications, the content provider 
	 * propagates the changes to the viewer.
	 * </p>
	 *
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Stores the outgoing environment before replacing it, so edits made in the form are kept
		// when the input switches.
		if (target != null) {
			target.store();
		}
		// A null input is accepted and hides the form; an input that is not an ITargetEnvironment
		// throws ClassCastException.
		target = (ITargetEnvironment) newInput;
		refresh();
	}
	
	public ISelection getSelection() {
		return target == null ? StructuredSelection.EMPTY : new StructuredSelection(target);
	}
	
	public void setSelection(ISelection selection, boolean reveal) {
		// Requires a StructuredSelection. An empty one gives a null first element, which hides the
		// form. Unlike inputChanged, the previous target is not stored here.
		this.target = (ITargetEnvironment) ((StructuredSelection) selection).getFirstElement();
		refresh();
	}
	
	private void setTargetText(Control source) {
		String text = null;
		
		if (source instanceof Text) {
			text = ((Text) source).getText();
		}
		
		if (target == null) {
			return;
		} else if (source == targetName) {
			target.setName(text);
		} else if (source == hostPath) {
			target.setHostPath(text);
		} else if (source == hostOptions) {
			target.setHostArguments(text);
		} else if (source == hostAddress) {
			target.setHostAddress(text);
		} else if (source == hostPort) {
			target.setHostPort(text);
		} else if (source == usbPath) {
			target.setUSBLibrary(text);
		} else if (source == serialPort) {
			target.setSerialPort(text);
		}
	}
	
	private void selectTargetDetails() {
		// Type "device" shows the device panel and checks the USB library; any other type shows
		// the host panel and checks the host path. With no target, topControl becomes null and
		// neither panel is shown.
		StackLayout layout = (StackLayout) details.getLayout();
		
		Composite top = null;

		if (target != null) {		
			if (target.getType().equals("device")) {
				top = deviceDetails;
				checkTargetPath(target, target.getUSBLibrary());
			} else {
				top = targetDetails;
				checkTargetPath(target, target.getHostPath());
			}
		}
		
		layout.topControl = top;
		details.layout();
	}
	
	/**
	 * Keeps the two radio buttons opposite to each other and enables only the widgets of the
	 * chosen method. With usb false, the USB label, path and browse button are disabled and the
	 * serial label and port are enabled.
	 */
	final void toggleCommunications(boolean usb) {
		usbButton.setSelection(usb);
		usbLabel.setEnabled(usb);
		usbPath.setEnabled(usb);
		usbPathButton.setEnabled(usb);
		serialButton.setSelection(!usb);
		serialLabel.setEnabled(!usb);
		serialPort.setEnabled(!usb);
	}
	
	/**
	 * Wraps the target in a one-element selection and passes it to the inherited
	 * fireSelectionChanged, with this editor as the event source.
	 */
	private void fireTargetChangedEvent(ITargetEnvironment target) {
		StructuredSelection selection = new StructuredSelection(target);
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}
	
	/**
	 * Order of checks: a device not using USB clears the message; an empty or null path reports
	 * pathMissing; an absolute path with no file on disk reports pathInvalid; anything else clears
	 * the message. A relative path such as "lib/x" is never checked against the disk, so it
	 * produces no message.
	 */
	private void checkTargetPath(ITargetEnvironment target, String pathString) {
		boolean pathMissing = false;
		boolean pathInvalid = false;
		
		if (target.getType().equals("device") 
				&& !target.getCommunicationMethod().equals("usb")) {
			// a device that does not use USB has no library path to check
			setMessage(null, null);
			return;
		}
		
		if (pathString == null || "".equals(pathString)) {
			pathMissing = true;
		} else {
			IPath path = new Path(pathString);
			if (path.isAbsolute() && !path.toFile().exists()) {
				pathInvalid = true;
			}
		}

		String type = target.getType();
		
		if (pathMissing) {
			setMessage("pathMissing", type);
		} else if (pathInvalid) {
			setMessage("pathInvalid", type);
		} else {
			setMessage(null, null);
		}
	}

	/**
	 * `target` here is a type string, not an environment. For example, setMessage("pathMissing",
	 * "device") shows the text of "TargetEnv.error.device", a space, then the text of
	 * "TargetEnv.error.pathMissing". A null key clears the label.
	 */
	private void setMessage(String key, String target) {
		String message;

		if (key != null) {			
			message = Util.getText("error." + key);
			String typeName = Util.getText("error." + target);
			message = typeName + " " + message;
		} else {
			message = "";
		}
		
		this.message.setText(message);
	}
}
