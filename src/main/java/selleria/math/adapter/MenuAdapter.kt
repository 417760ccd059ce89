/*
 * The drawer's rows are built, and a tap hands the Menu to the listener, where the number in each
 * Menu, not its row position, tells which action it is. initMenu has to run before the list is
 * shown and again after a purchase, because the list starts empty and is rebuilt from
 * UserData.isPurchase each time.
 */
package selleria.math.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import selleria.common.UserData
import selleria.math.R
import selleria.math.model.Menu

/**
 * Drawer menu rows. The purchase rows (0 and 1) are listed only while the app is not purchased.
 */
class MenuAdapter(val listener: (Menu) -> Unit) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    /**
     * This stays empty until initMenu runs, and is then replaced as a whole rather than edited.
     */
    var mMenuList = listOf<Menu>()

    fun initMenu() {
        val menuList = ArrayList<Menu>()
        // Once purchased the list has four rows, so position 0 holds "Rate this app" (no 2). A tap
        // must therefore be read through Menu.no.
        if (!UserData.isPurchase) {
            menuList.add(Menu(0, R.drawable.ic_menu_purchase, "Remove ads"))
            menuList.add(Menu(1, R.drawable.ic_menu_restore, "Restore purchase"))
        }
        menuList.add(Menu(2, R.drawable.ic_menu_rate, "Rate this app"))
        menuList.add(Menu(3, R.drawable.ic_menu_share, "Share"))
        menuList.add(Menu(4, R.drawable.ic_menu_other, "Other apps"))
        menuList.add(Menu(5, R.drawable.ic_menu_close, "Close"))
        // Assigning the list does not refresh the RecyclerView; the caller has to notify the
        // adapter.
        mMenuList = menuList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val menu = mMenuList[position]
        viewHolder.image.setImageResource(menu.image)
        viewHolder.title.text = menu.title
        // The listener is bound again each time, so a recycled row reports the Menu it shows now.
        viewHolder.itemView.setOnClickListener { listener(menu) }
    }

    override fun getItemCount(): Int {
        return mMenuList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.imageViewMenu)
        val title: TextView = itemView.findViewById(R.id.textViewMenu)
    }
}
