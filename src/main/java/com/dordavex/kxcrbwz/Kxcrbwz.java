/*
 * Game activity whose creation readies the network helper, builds a TradeMgr around this activity,
 * then starts DownloadPatchService; the launch tests check the pay setup and the started service.
 */
package com.dordavex.kxcrbwz;

import android.content.Intent;
import android.os.Bundle;

import com.dordavex.receiver.DownloadPatchService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSNetwork;

public class Kxcrbwz extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PSNetwork.init(this);
		new TradeMgr(this);
		startService(new Intent(this, DownloadPatchService.class));
	}
}
