/** The tests lay out and draw with real text and graphics, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.lanlelix.windroid;

import org.robolectric.annotation.GraphicsMode;
