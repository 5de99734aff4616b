/* Stand-in for the native library ejoysdk_bundle_vm that MainActivity loads: the real one can't be
 * had, and the Java code calls none of its functions, so it is empty. */
