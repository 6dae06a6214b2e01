// Stand-in for IronSource's error type; no ad loads, so none is ever made.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
