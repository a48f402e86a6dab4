/*
 * Shows the notification list with a header image, tap-to-open dialogs, swipe-to-delete and bulk
 * read and delete buttons, backed by NotificationsViewModel and appSetupManager. onCreateView
 * wires the view in order: header image, layout manager, a first fetch, the adapter over
 * appSetupManager.notifications, listeners gating pull-to-refresh, the swipe helper, the bulk
 * buttons and finally the LiveData observer. The observer stops refreshing and either hands the
 * new list to the adapter or shows the empty view. Swipes look up the notification by adapter
 * position in appSetupManager.notifications, so that list and the adapter's rows must stay in the
 * same order.
 */
package com.renbera.modules.notifications.fragment

import android.app.AlertDialog
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.AppSupport
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.NotificationsFragmentBinding
import com.renbera.helpers.GlideApp
import com.renbera.modules.notifications.adapter.NotificationsAdapter
import com.renbera.modules.notifications.api.model.Notification
import com.renbera.modules.notifications.viewmodel.NotificationsViewModel

class NotificationsFragment: BaseFragment<NotificationsViewModel, NotificationsFragmentBinding>() {
    override fun getLayoutRes(): Int {
        return R.layout.content_only_activity
    }

    override var viewModelType: Class<out NotificationsViewModel> = NotificationsViewModel::class.java

    override fun inflateViewBinding() {
        binding = NotificationsFragmentBinding.inflate(layoutInflater)
    }

    /**
     * With no header image set, the header is hidden; the notifications observer can make it
     * visible again.
     */
    private fun loadHeaderImage() {
        appSetupManager.notificationHeaderImage?.let {
            GlideApp.with(requireContext()).load(it).into(binding.notificationsHeaderImage)
        } ?: run { binding.notificationsHeaderImage.visibility = View.GONE }
    }

    /**
     * Nullable because it is built in onCreateView; the tap lambda and the swipe callback both
     * reach it through this field.
     */
    private var notificationAdapter: NotificationsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        loadHeaderImage()
        // One column, so the grid lays rows out like a vertical list.
        binding.notificationsList.layoutManager = GridLayoutManager(context, 1)
        // Started before the adapter and observer exist; its results are shown by the
        // notifications observer set at the end of this method.
        viewModel.fetchNotifications()
        // On a tap, the row is reported removed only when markMessageAsRead returns true, and the
        // dialog is shown in either case.
        notificationAdapter = NotificationsAdapter(appSetupManager.notifications, requireContext()) { notification, position ->
            if (viewModel.markMessageAsRead(notification)) {
                notificationAdapter?.notifyItemRemoved(position)
            }

            with(AlertDialog.Builder(context)) {
                setMessage(notification.message)
                setCancelable(true)
                setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
                // The View button appears only when the notification names a module. It does
                // nothing if no feature matches that id or no intent can be built for it.
                notification.moduleId?.let {
                    setPositiveButton("View") { dialog, _ ->
                        appSetupManager.getSingleFeature(notification.moduleId)?.let { feature ->
                            appSetupManager.setCurrentFeature(feature)
                            // The fragment's activity: inside with(Builder) `context` is the builder's.
                            AppSupport.pairAppFeatureToIntent(feature, requireActivity(), appSetupManager)?.let { intent ->
                                startActivity(intent)
                            }
                        }
                    }
                }
                create().show()
            }
        }

        // Refresh starts disabled and is enabled only while the list is at its top and the app bar
        // is fully expanded; both flags live in the view model.
        binding.notificationRefresh.isEnabled = false
        binding.notificationsList.adapter = notificationAdapter
        binding.notificationsList.setOnScrollChangeListener { _, _, _, _, _ ->
            viewModel.firstItemVisible = !binding.notificationsList.canScrollVertically(-1)
            binding.notificationRefresh.isEnabled = viewModel.imageFullyExpand && viewModel.firstItemVisible
        }
        binding.appBar.addOnOffsetChangedListener { _, verticalOffset ->
            viewModel.imageFullyExpand = verticalOffset == 0
            binding.notificationRefresh.isEnabled = viewModel.imageFullyExpand && viewModel.firstItemVisible
        }
        binding.notificationRefresh.setOnRefreshListener {
            // Cleared again by the notifications observer once new data is delivered.
            binding.notificationRefresh.isRefreshing = true
            viewModel.fetchNotifications()
        }

        itemTouchHelper.attachToRecyclerView(binding.notificationsList)

        binding.readAll.setOnClickListener {
            viewModel.markAllAsRead()
        }

        binding.deleteAll.setOnClickListener {
            // No dialog is shown while the activity is finishing.
            if (requireActivity().isFinishing) return@setOnClickListener
            with(AlertDialog.Builder(context)) {
                setMessage(getString(R.string.delete_notification_message))
                setCancelable(true)
                setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                setPositiveButton("Delete") { dialog, _ ->
                    viewModel.markAllAsDeleted()
                }
                create().show()
            }
        }

        viewModel.notifications.observe(viewLifecycleOwner) {
            binding.notificationRefresh.isRefreshing = false
            // An empty list also hides the header image, even when loadHeaderImage had loaded one.
            if (it.size > 0) {
                binding.notificationsList.visibility = View.VISIBLE
                binding.notificationsHeaderImage.visibility = View.VISIBLE
                binding.noMessageView.visibility = View.GONE
                notificationAdapter?.updateNotificationList(it)
            } else {
                binding.notificationsList.visibility = View.GONE
                binding.notificationsHeaderImage.visibility = View.GONE
                binding.noMessageView.visibility = View.VISIBLE
            }
        }
        return binding.root
    }

    /**
     * Swipes left or right delete a row; reordering is off, since no drag directions are given and
     * onMove returns false.
     */
    private val itemTouchHelper = ItemTouchHelper(object: ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            val notification = appSetupManager.notifications[position]
            if (viewModel.deleteMessage(notification)) {
                notificationAdapter?.deleteNotification(appSetupManager.notifications, position)
            } else {
                // The row was not deleted, so it is drawn back in place.
                notificationAdapter?.notifyItemChanged(position)
            }
        }

        // Paints red behind the swiped row, covering only the uncovered strip: from the left edge
        // to dX on a right swipe, so dX 120 fills the first 120 px, or from right + dX to right on
        // a left swipe.
        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            // Any state other than swiping returns early, so neither the red strip nor the default
            // drawing happens.
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                return
            }

            val itemView = viewHolder.itemView
            val paint = Paint()
            paint.color = ResourcesCompat.getColor(resources, R.color.red_notification_color, null)
            if (dX > 0) {
                c.drawRect(itemView.left.toFloat(), itemView.top.toFloat(), dX, itemView.bottom.toFloat(), paint)
            } else {
                c.drawRect(itemView.right.toFloat() + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), paint)
            }
            // The default drawing then moves the row by dX over the painted strip.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    })
}
