// Stand-in for FlycoDialog's OnBtnClickL: a dialog button's callback.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
