/*
 * Lists GameTask entries in a RecyclerView using item_old_task rows, and reports button taps to
 * the caller with the task and its position. Each holder caches its icon, title, reward text and
 * button, and onBindViewHolder hands the entry and position to bind. bind fills in the row and
 * then passes claimStatus to updateTaskButtonStyle, which decides whether the button can be tapped
 * and how it looks.
 */
package fentario.mchatcore.gamification.ui.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import fentario.mchatcore.gamification.model.GameTask
import fentario.rings.R

class GameTaskAdapter(
    private val gameTaskList: List<GameTask>,
    private val onTaskClickListener: (GameTask, Int) -> Unit
) : RecyclerView.Adapter<GameTaskAdapter.GameTaskViewHolder>() {

    override fun getItemCount(): Int = gameTaskList.size

    override fun onBindViewHolder(holder: GameTaskViewHolder, position: Int) {
        holder.bind(gameTaskList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameTaskViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_old_task, parent, false)
        return GameTaskViewHolder(itemView)
    }

    inner class GameTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivTaskIcon: ImageView = itemView.findViewById(R.id.task_icon)
        private val tvTaskTitle: TextView = itemView.findViewById(R.id.task_name)
        private val tvTaskReward: TextView = itemView.findViewById(R.id.task_description)
        private val btnTaskAction: Button = itemView.findViewById(R.id.task_button)

        /**
         * Status 0 enables the button with black text, 1 shows the completion drawable with no
         * text, and any other value disables it with light text on the normal background.
         */
        private fun updateTaskButtonStyle(claimStatus: Int) {
            when (claimStatus) {
                0 -> {
                    // 按钮可点击
                    btnTaskAction.isEnabled = true
                    btnTaskAction.setBackgroundResource(R.drawable.button_select_bg)
                    btnTaskAction.setTextColor(itemView.context.getColor(R.color.Black))
                }
                1 -> {
                    // 已完成，显示完成图标，禁用点击
                    btnTaskAction.background = ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_button_task_complete
                    )
                    // Overrides the label bind just set from gameTask.button, so completed tasks
                    // show only the icon.
                    btnTaskAction.text = ""
                    btnTaskAction.isEnabled = false
                }
                else -> {
                    // 其他状态，禁用点击
                    btnTaskAction.isEnabled = false
                    btnTaskAction.setBackgroundResource(R.drawable.button_select_bg)
                    btnTaskAction.setTextColor(itemView.context.getColor(R.color.light_white))
                }
            }
        }

        fun bind(gameTask: GameTask, position: Int) {
            // The name is parsed as HTML, so any markup in it is rendered instead of shown as
            // text.
            tvTaskTitle.text = Html.fromHtml(gameTask.name)
            Glide.with(itemView.context)
                .load(gameTask.icon)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(24))) // 设置圆角，单位是像素
                .into(ivTaskIcon)
            // Every row shows the same reward string, whatever the task.
            tvTaskReward.text = itemView.context.getString(R.string.task_add_spin)
            // Must come before updateTaskButtonStyle so that status 1 can clear this text
            // afterwards.
            btnTaskAction.text = gameTask.button

            // 更新按钮样式
            updateTaskButtonStyle(gameTask.claimStatus)
            // 点击按钮
            btnTaskAction.setOnClickListener {
                // Reports the position captured at bind time; the listener is replaced on each
                // bind so a recycled holder reports its current task.
                onTaskClickListener(gameTask, position)
            }
        }
    }

    companion object
}
