// Stand-in for IronSource's error type; no ad loads, so none is ever made.
package com.ironsource.c.d;

public class b {
}
