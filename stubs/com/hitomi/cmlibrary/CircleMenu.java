// Stand-in for the CircleMenu library's view: a centre button that shows or hides a plain grid of sub-menu buttons
// (no circle, no animation).
package com.hitomi.cmlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class CircleMenu extends LinearLayout {

    private final ImageButton centreButton;
    private final GridLayout subMenus;
    private int openIconRes, closeIconRes;
    private boolean opened;
    private OnMenuSelectedListener listener;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        centreButton = new ImageButton(context);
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
        centreButton.setImageResource(opened ? closeIconRes : openIconRes);
        return this;
    }

    public CircleMenu addSubMenu(int color, int iconRes) {
        final int index = subMenus.getChildCount();
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundColor(color);
        button.setImageResource(iconRes);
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
        centreButton.setImageResource(opened ? closeIconRes : openIconRes);
    }
}
