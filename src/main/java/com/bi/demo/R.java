package com.bi.demo;

public final class R {
    private R() {
    }
}
