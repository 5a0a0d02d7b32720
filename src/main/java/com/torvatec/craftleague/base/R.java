package com.torvatec.craftleague.base;

public final class R {
    private R() {
    }
}
