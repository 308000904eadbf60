/*
 * Stand-in for the round menu library's click listener, which no registry serves: the one
 * member this app calls.
 */
package com.dlong.rep.dlroundmenuview.Interface;

public interface OnMenuClickListener {
    /**
     * @param index -1 for the centre button, 0 to 3 for a direction sector (clockwise from the
     *              top), -2 for a tap on no enabled part
     */
    void OnMenuClick(int index);
}
