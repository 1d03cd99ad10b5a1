/*
 * Subclass of DBBean that adds nothing but its own serialVersionUID.
 */
package com.ralletix.ma.module.base.layer.data;

import com.ralletix.ma.util.tool.sqllite.bean.DBBean;

public class BBean extends DBBean{
	
	private static final long serialVersionUID = 4320151167090217804L;

}
