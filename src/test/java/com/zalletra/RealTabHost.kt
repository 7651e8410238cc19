package com.zalletra

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * TabHost as the framework has it, in place of Robolectric's shadow, which looks for the tab widget in the
 * activity (a fragment's FragmentTabHost, as the Phone tab makes, is not in it yet). Named in robolectric.properties.
 */
@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup()

/** TabHost.TabSpec as the framework has it (Robolectric's shadow keeps indicators to itself). */
@Implements(TabHost.TabSpec::class)
class RealTabSpec
