// Stand-in for the CircleMenu library's view: a centre button that shows or hides a plain grid of sub-menu buttons
// (no circle, no animation); each button shows its icon over a word, the icon's resource name after its last '_'.
package com.hitomi.cmlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Button;
import android.widget.LinearLayout;

public class CircleMenu extends LinearLayout {

    private final Button centreButton;
    private final GridLayout subMenus;
    private int openIconRes, closeIconRes;
    private boolean opened;
    private OnMenuSelectedListener listener;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        centreButton = new Button(context);
        centreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(!opened);
            }
        });
        addView(centreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subMenus = new GridLayout(context);
        subMenus.setColumnCount(4);
        subMenus.setVisibility(GONE);
        addView(subMenus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CircleMenu setMainMenu(int color, int openIconRes, int closeIconRes) {
        this.openIconRes = openIconRes;
        this.closeIconRes = closeIconRes;
        centreButton.setBackgroundColor(color);
        setIcon(centreButton, opened ? closeIconRes : openIconRes);
        return this;
    }

    public CircleMenu addSubMenu(int color, int iconRes) {
        final int index = subMenus.getChildCount();
        Button button = new Button(getContext());
        button.setBackgroundColor(color);
        setIcon(button, iconRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(false);
                if (listener != null) {
                    listener.onMenuSelected(index);
                }
            }
        });
        subMenus.addView(button);
        return this;
    }

    public CircleMenu setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void openMenu() {
        setOpened(true);
    }

    private void setOpened(boolean opened) {
        this.opened = opened;
        subMenus.setVisibility(opened ? VISIBLE : GONE);
        setIcon(centreButton, opened ? closeIconRes : openIconRes);
    }

    private void setIcon(Button button, int iconRes) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        // An id that names no resource makes getResourceEntryName throw
        // Resources.NotFoundException here. This includes the 0 left when the centre button is
        // clicked before setMainMenu, a lookup the library's view does not make.
        String name = getResources().getResourceEntryName(iconRes);
        button.setText(name.substring(name.lastIndexOf('_') + 1).toUpperCase());
    }
}
