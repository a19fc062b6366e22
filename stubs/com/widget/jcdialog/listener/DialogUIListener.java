// Stand-in for JCDialog's DialogUIListener: the callbacks of XDialog.showAlert.
package com.widget.jcdialog.listener;

public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();

    // Called before onPositive with the typed texts when the alert shows input fields.
    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
