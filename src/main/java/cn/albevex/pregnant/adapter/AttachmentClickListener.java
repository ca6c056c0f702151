/*
 * Click listener bound to one attachment cell. It records the click with NBSEventTrace and passes
 * the cell's fixed position to the adapter's OnAttachmentClickListener if one is set; otherwise it
 * does nothing.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class AttachmentClickListener implements View.OnClickListener {

		final AttachmentGridAdapter adapter;
		final int position;

		AttachmentClickListener(AttachmentGridAdapter attachmentGridAdapter,int position) {
			this.adapter = attachmentGridAdapter;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
		  NBSEventTrace.onClickEvent(v);
	      if(adapter.listener != null){
	    	  adapter.listener.onItemClick(position);
	      }
		}
	}
