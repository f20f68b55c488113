/*
 * Grid adapter that shows product tiles and marks one as selected by matching its id against
 * selectedProduct. updateProducts replaces both the list and the selection, then redraws every
 * row. A tile click only reports its product through onProductClick, so the owner decides the new
 * selection and calls updateProducts again.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fentario.mchatcore.gamification.model.ProductItem
import fentario.mchatcore.util.Money
import fentario.mchatcore.util.MoneyUtil
import fentario.rings.R

class ProductAdapter(
    private val onProductClick: (ProductItem) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    private var products: List<ProductItem> = emptyList()
    private var selectedProduct: ProductItem? = null

    fun updateProducts(newProducts: List<ProductItem>, selected: ProductItem?) {
        products = newProducts
        selectedProduct = selected
        // This redraws every row, which covers both the previously selected row and the newly
        // selected one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(products[position])
    }

    override fun getItemCount(): Int = products.size

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productImage: ImageView = itemView.findViewById(R.id.product_image)
        private val selectStateImage: ImageView = itemView.findViewById(R.id.iv_select_state)
        private val productName: TextView = itemView.findViewById(R.id.product_name)
        private val llProductBack: FrameLayout = itemView.findViewById(R.id.ll_product_back)

        fun bind(product: ProductItem) {
            // A product whose id as a string is "99999" gets the bundled gift-card image and a
            // visible label. Any other product hides the label and shows its commodityImg.
            val isGiftCard = product.id.toString() == "99999"
            // The label text is always the local form of Money.DOLLAR_100, whatever the product
            // is.
            productName.text = MoneyUtil.getLocalMoney(Money.DOLLAR_100)
            // Clearing any pending Glide request first stops a recycled holder from showing an
            // image that was started for an earlier product.
            Glide.with(itemView.context).clear(productImage)

            if (isGiftCard) {
                productImage.setImageResource(R.drawable.ic_product_gift_card)
                productName.visibility = View.VISIBLE
            } else {
                productName.visibility = View.GONE
                if (product.commodityImg.isNotEmpty()) {
                    Glide.with(itemView.context)
                        .load(product.commodityImg)
                        .into(productImage)
                } else {
                    // An empty image URL falls back to a placeholder drawable.
                    productImage.setImageResource(R.drawable.product_image_shadow)
                }
            }

            // The match is by id, so a selection kept from an earlier list still marks the entry
            // with the same id in a new list. A null selection marks no row.
            val isSelected = selectedProduct?.id == product.id
            // The same flag goes to the row, its background and its state icon, so their selected
            // states switch together.
            itemView.isSelected = isSelected
            llProductBack.isSelected = isSelected
            selectStateImage.isSelected = isSelected

            itemView.setOnClickListener {
                onProductClick(product)
            }
        }

    }
}
