/*
 * Told which memo row was tapped, with its position and bean.
 */
package com.belsario.minuts.bussiness.minuts.listener;

import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;

public interface ItemClickListener {
    void onItemClick(int position, MinutsBean minutsBean);
}
