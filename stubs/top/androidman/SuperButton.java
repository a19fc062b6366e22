// Stand-in for the SuperButton library's SuperButton: a plain clickable button (layouts style it with android: attributes).
package top.androidman;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SuperButton extends Button {

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
