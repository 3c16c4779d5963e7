/*
 * Pairs a segment header with a package header. Both are created in the constructor and exposed
 * only through getters, so a parser fills them in place.
 */
package com.framework.core.caller;

public class info_parserResult {
	private info_segment_header seg_header;
    private info_package_header pkg_header;


    public info_parserResult()
    {
        seg_header = new info_segment_header();
        pkg_header = new info_package_header();
    }

    public info_package_header getPkg_header() {
		return pkg_header;
	}
    
    public info_segment_header getSeg_header() {
		return seg_header;
	}
}
