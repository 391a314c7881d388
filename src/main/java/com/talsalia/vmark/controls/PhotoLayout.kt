package com.talsalia.vmark.controls

import com.talsalia.vmark.DropLayout

/** The photo list's layout: the same as the video list's. */
internal typealias PhotoLayout = DropLayout<PhotoDropPanel>
