/* Stand-in for the S Pen SDK's detachment listener (a device SDK that no registry serves). */
package com.samsung.spensdk.applistener;

public interface SPenDetachmentListener {
	void onSPenDetached(boolean bDetached);
}
