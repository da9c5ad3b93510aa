/*
 * Callback interface that receives the position of a clicked item.
 */
package com.TalvaTix.shazfa;

public interface ItemClickListener {

    void onItemClick(int position);
}
