package com.zalletra

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

// Robolectric's own TabHost shadows keep the tabs out of the TabWidget (the Chat tab's open/closed titles
// live there); these two, named in robolectric.properties, let the framework's TabHost run instead.

@Implements(TabHost::class)
class FrameworkTabHost : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class FrameworkTabSpec
