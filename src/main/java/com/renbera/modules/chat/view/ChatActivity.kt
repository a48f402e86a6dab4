/*
 * Hosts the chat feature screen. On first creation it adds a ChatChannelFragment to the content
 * container. The binding it inflates supplies the navigation drawer and its right-hand list to the
 * FeatureActivity base.
 */
package com.renbera.modules.chat.view

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ChatActivityBinding
import com.renbera.modules.chat.api.model.ChatChannel
import com.renbera.modules.chat.view.fragment.ChatChannelFragment
import javax.inject.Inject

class ChatActivity @Inject constructor() :
    FeatureActivity<ChatActivityBinding>() {

    private var channel: ChatChannel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated screen keeps the fragment it restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_container, ChatChannelFragment())
                .commit()
        }
    }

    override fun inflateViewBinding() {
        // The binding is stored through setBinding before setContentView, so the
        // getNavigationDrawer and getNavigationList overrides can read it afterwards.
        val binding = ChatActivityBinding.inflate(layoutInflater)
        this.setBinding(binding)
        setContentView(binding.root)
    }

    override fun getNavigationDrawer(): DrawerLayout {
        // The drawer and its list both come from the inflated binding, so they are valid only
        // after inflateViewBinding has run.
        return binding.navigationDrawer
    }

    override fun getNavigationList(): RecyclerView {
        return binding.navigationContent.rightDrawer
    }

    override fun getLayoutRes(): Int {
        return R.layout.chat_activity
    }
}
