// Stand-in for CircleMenu's OnMenuSelectedListener; draws nothing.
package com.hitomi.cmlibrary;

public interface OnMenuSelectedListener {

    void onMenuSelected(int index);
}
