// Stand-in for the SuperButton library's SuperRelativeLayout: a clickable RelativeLayout.
package top.androidman;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SuperRelativeLayout extends RelativeLayout {

    public SuperRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
