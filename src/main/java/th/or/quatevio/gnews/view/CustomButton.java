/*
 * Adds nothing to AppCompatButton; its only constructor is the one layout inflation calls.
 */
package th.or.quatevio.gnews.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, used from layouts.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
