package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the floating text button library, which no registry serves: a plain text view whose
 * title is its text. Layouts start it at "0".
 */
public class FloatingTextButton extends TextView {

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTitle() {
        return getText().toString();
    }

    public void setTitle(String title) {
        setText(title);
    }
}
