/*
 * Shows a grid of wine bottles for one topic and reloads it on pull-to-refresh, after long
 * absences, and on app-wide events. Every reload goes through getWineCabinet, which sends a signed
 * request through CabinetViewModel. The response comes back through the mWineCabinet observer.
 * That observer expands each bottle line into grid rows and builds a new column adapter. A local
 * broadcast receiver is registered in initView and unregistered in onDestroyView.
 */
package com.valrato.hole.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.wine.WineBottleItem
import com.valrato.hole.entity.wine.WineBottleLine
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.viewmodel.CabinetViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.only_refresh_and_rv_layout.*

class WineCabinetFragment : BaseVMFragment<CabinetViewModel>() {
  // Read lazily from the arguments set by newWineCabinetFragment; it falls back to 0 when there
  // are no arguments.
  val topicId by lazy {
    arguments?.getInt("topic_id", 0) ?: 0
  }

  // Held in milliseconds, unlike appEnterBackgroundTime, which is held in seconds.
  private var lastVisibleTime = System.currentTimeMillis()

  override fun layoutId() = R.layout.only_refresh_and_rv_layout

  override fun initView(savedInstanceState: Bundle?) {
    smartLayout.setEnableLoadMore(false)

    smartLayout.setOnRefreshListener {
      getWineCabinet()
    }

    // Reload when the app returns after more than five minutes in the background
    val appBackgroundForegroundReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
          "ON_APP_FOREGROUNDED" -> {
            // Both values are in seconds, so 300 means five minutes. appEnterBackgroundTime starts
            // at 0, so a foreground event that arrives before any background event always reloads.
            if (System.currentTimeMillis() / 1000 - appEnterBackgroundTime > 300) {
              getWineCabinet()
            }
          }

          "ON_APP_BACKGROUNDED" -> {
            appEnterBackgroundTime = System.currentTimeMillis() / 1000
          }

          else -> {}
        }
      }
    }
    // Kept so onDestroyView can unregister this same instance.
    registeredReceiver = appBackgroundForegroundReceiver
    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
      appBackgroundForegroundReceiver, IntentFilter().apply {
        addAction("ON_APP_FOREGROUNDED")
        addAction("ON_APP_BACKGROUNDED")
      }
    )
  }

  private var appEnterBackgroundTime = 0L

  private var registeredReceiver: BroadcastReceiver? = null

  override fun onDestroyView() {
    // Unregisters before super.onDestroyView while requireContext is still usable; the field is
    // then cleared so a second call does nothing.
    registeredReceiver?.let {
      LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
    }
    registeredReceiver = null
    super.onDestroyView()
  }

  override fun initData() {
    getWineCabinet()
  }

  override fun onVisible() {
    super.onVisible()

    // Reloads only if at least five minutes have passed since the fragment was last hidden or last
    // refreshed here. Otherwise switching tabs would refetch every time.
    if (System.currentTimeMillis() - lastVisibleTime >= 5 * 60 * 1000L) {
      getWineCabinet()
      lastVisibleTime = System.currentTimeMillis()
    }
  }

  override fun onInvisible() {
    super.onInvisible()
    lastVisibleTime = System.currentTimeMillis()
  }

  override fun onViewClick() {

  }

  override fun registerVMObserve() {
    mViewModel.mWineCabinet.observe(this) {
      // Ends the refresh spinner first, whether the result succeeds or fails.
      smartLayout.finishRefresh()
      it.parseResult({
        if (it.isNull()) {
          toast(R.string.abnormal_data_msg)

          return@parseResult
        }
        if (!it.isNull()) {
          if (!it!!.toast_msg.isNullOrBlank()) {
            toast(it.toast_msg)
          }

          // Each line is repeated home_line_num times. For example, lines with counts 1 and 3 give
          // 4 rows; a count of 0 drops the line.
          val expandedWineBottleLines = ArrayList<WineBottleLine>()
          it.wine_bottle_lines.forEach { line ->
            (0 until line.home_line_num).forEach { _ ->
              expandedWineBottleLines.add(line)
            }
          }
          it.expanded_wine_bottle_lines = expandedWineBottleLines

          // Each expanded row gives wineCabinetColumnMax items carrying that line's topic_id. So
          // the 4 rows above become 20 cells, filling a 5-column grid exactly.
          val wineBottleItems = ArrayList<WineBottleItem>()
          it.expanded_wine_bottle_lines.forEach { line ->
            (0 until wineCabinetColumnMax).forEach { _ ->
              wineBottleItems.add(WineBottleItem(line.topic_id))
            }
          }
          it.wine_bottle_items = wineBottleItems

          LiveEventBus.get("wine_cabinet_tab_left_bottle_count", Int::class.javaObjectType).post(it.left_bottle_num)

          // A new layout manager and adapter are set on every response, replacing the previous
          // grid instead of updating it.
          rvRecycle.layoutManager = GridLayoutManager(requireContext(), wineCabinetColumnMax)
          val wineCabinetColumnAdapter = WineCabinetColumnAdapter(wineCabinet = it)
          wineCabinetColumnAdapter.setList(it.wine_bottle_items)
          wineCabinetColumnAdapter.setOnItemClickListener { _, _, position ->
            if (wineCabinetColumnAdapter.data[position].topic_id >= 0 && !wineCabinetColumnAdapter.data[position].didShow) {
              // Marked as shown before the dialog opens, so repeated taps cannot open it twice.
              wineCabinetColumnAdapter.data[position].didShow = true
              wineCabinetColumnAdapter.notifyItemChanged(position)

              BottleContentDialog.newInstance(wineCabinetColumnAdapter.data[position].topic_id)
                .setCustomCallback { oper, _ ->
                  if (oper == 2) {
                    CommonUseDialog.newInstance(
                      getString(R.string.no_more_bottle_in_wine_cabinet_tips_title),
                      getString(R.string.no_more_bottle_in_wine_cabinet_tips_content)
                    ).setCustomCallback { todo_oper, _ ->
                      if (todo_oper == 1) {
                        // Choosing option 1 in the confirmation dialog reloads the cabinet.
                        initData()
                      }
                    }.show(this.parentFragmentManager, "")
                  }
                }.show(this.parentFragmentManager, "")
            }
          }

          rvRecycle.adapter = wineCabinetColumnAdapter
        }
      }, { msg, code ->
        toast(msg)
      })
    }

    LiveEventBus.get("refresh_wine_cabinet", Boolean::class.javaObjectType).observe(this) {
      getWineCabinet()
    }

    LiveEventBus.get("purchase_vip_success", Int::class.javaObjectType).observe(this) {
      getWineCabinet()
    }
    LiveEventBus.get("switch_account_success", Int::class.javaObjectType).observe(this) {
      getWineCabinet()
    }
  }

  private fun getWineCabinet() {
    basePostBody().also {
      it.put("topic_id", topicId)
      // topic_id is put into the body before sign is called; any new field must also be added
      // before signing.
      it.sign()
      mViewModel.getWineCabinet(it)
    }
  }
}

/**
 * Used both as the grid span count and as the number of cells per expanded row, so the two always
 * match.
 */
internal val wineCabinetColumnMax = 5

/**
 * Creates the fragment with the topic id in its arguments, which is where topicId reads it.
 */
fun newWineCabinetFragment(topicId: Int): WineCabinetFragment {
  val wineCabinetFragment = WineCabinetFragment()
  wineCabinetFragment.arguments = Bundle().apply {
    putInt("topic_id", topicId)
  }
  return wineCabinetFragment
}
