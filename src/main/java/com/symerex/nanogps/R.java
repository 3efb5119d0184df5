package com.symerex.nanogps;

public final class R {}
