/*
 * Shows a fixed list of OldReward entries in a RecyclerView, one item_old_reward row per entry.
 * The view holder looks up its four views once, and onBindViewHolder passes the entry at each
 * position to bind. bind fills in the title, the date line, the status button and the rounded
 * image. The button gets text that matches the status, but it is disabled and grey on every bind.
 */
package fentario.mchatcore.gamification.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import fentario.mchatcore.gamification.model.OldReward
import fentario.rings.R

class GameRewardAdapter(
    private val rewardList: List<OldReward>,
    private val onRewardClickListener: (OldReward) -> Unit
) : RecyclerView.Adapter<GameRewardAdapter.GameRewardViewHolder>() {

    override fun getItemCount(): Int = rewardList.size

    override fun onBindViewHolder(holder: GameRewardViewHolder, position: Int) {
        holder.bind(rewardList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameRewardViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_old_reward, parent, false)
        return GameRewardViewHolder(itemView)
    }

    inner class GameRewardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivRewardImage: ImageView = itemView.findViewById(R.id.iv_reward_image)
        private val tvRewardTitle: TextView = itemView.findViewById(R.id.tv_reward_title)
        private val tvRewardDate: TextView = itemView.findViewById(R.id.tv_reward_date)
        private val btnRewardAction: Button = itemView.findViewById(R.id.btn_reward_action)

        fun bind(reward: OldReward) {

            tvRewardTitle.text = reward.name
            // 设置日期文本
            val displayDate = reward.rewardTime ?: reward.createTime ?: ""
            // Only status 2 gets the claimed prefix; every other status, including 1 and 3, is
            // labelled as received.
            tvRewardDate.text = if (reward.status == 2) {
                "${itemView.context.getString(R.string.task_claimed)}: $displayDate"
            } else {
                "${itemView.context.getString(R.string.task_received)}: $displayDate"
            }

            // 设置按钮文本
            btnRewardAction.text = when (reward.status) {
                1 -> itemView.context.getString(R.string.task_claim)
                2 -> itemView.context.getString(R.string.task_claimed)
                3 -> itemView.context.getString(R.string.task_expired)
                else -> itemView.context.getString(R.string.task_pending)
            }
            // These three lines run for every status, so the button is always disabled and grey;
            // only its text shows the status.
            btnRewardAction.isEnabled = false
            btnRewardAction.setBackgroundResource(R.drawable.btn_reward_disabled_bg)
            btnRewardAction.setTextColor(itemView.context.getColor(R.color.color_9e9e9e))

            Glide.with(itemView.context)
                .load(reward.imageUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(24))) // 设置圆角，单位是像素
                .into(ivRewardImage)

            // Set again on each bind so a recycled holder refers to this row's reward, not the one
            // it showed before.
            btnRewardAction.setOnClickListener {
                onRewardClickListener(reward)
            }
        }
    }

    companion object
}
