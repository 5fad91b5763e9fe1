package app.ui.dialog;

/**
 *
 * This interface defines some common behavior which may be common among the different
 * fragments which need to show a loading dialog to the user.
 *
 */
public interface DialogController {
	
	/**
	 * Sets the text to be displayed under the main title of the loading dialog
	 * @param message String
	 */
	void setMessage(String message);
	
	/**
	 * Returns boolean indicating whether or not the loading dialog is currently active.
	 * @return boolean
	 */
	public boolean isActive();
	
	/**
	 * Shows the dialog if it is not already visible
	 */
	public void show();
	
	
     
	/**
	 * Dismisses the dialog if it is already visible
	 */
	public void dismiss();

	default void showLoading() { show(); }
	default void showProgress() { show(); }
	default void startProgress() { show(); }
}
