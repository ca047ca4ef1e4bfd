/*
 * Drives the moxibustion home screen: it turns Bluetooth on, obtains scan permissions, scans for
 * nearby devices and lists them as cards, next to a horizontal list of other moxibustion modes.
 * startBluetoothScan starts the flow. Permission grants then lead to startScan, and the scanner
 * reports back through onDeviceScanned and onScanFinished. Scanned devices go into two lists and
 * into mineAdapter, with ids counted up from 1. Picking a card, or a single device found by the
 * end of a scan, sends the "com.action.change_moxa_mode" broadcast. The broadcast receiver
 * registered in onCreate is unregistered in onDestroy, and it restarts the permission and scan
 * flow when Bluetooth comes back on.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.StatisticsBaseFragment;
import com.welnenix.ble.model.ChannelGroups;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.ble.ui.ChannelsPresenter;
import com.welnenix.ble.ui.CustomProgressDialog;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.utils.AndroidUtils;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MineEquipmentAdapter;
import com.welnenix.yangsheng.adapter.MoxibustionOtherAdapter;
import com.welnenix.yangsheng.bean.EquipmentNewBean;
import com.welnenix.yangsheng.bean.OtherChildBean;
import com.welnenix.yangsheng.util.DialogUtils;
import com.welnenix.yangsheng.widget.TitleBar;
import com.telink.bluetooth.light.DefaultAdvertiseDataNewFilter;
import com.telink.bluetooth.light.LightPeripheral;
import com.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MoxibustionModuleFragment extends StatisticsBaseFragment implements DeviceScanner.DeviceScanListener {
	private static final String BROADCAST_TREATITEM = "BROADCAST_TREATITEM";
	private static final int RC_LOCATION_PERMISSIONS = 12302;

	private static final int RC_NEW_BLUETOOTH_PERMISSIONS = 13309;

	private static final String[] LOCATION_PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	private static final String[] NEW_BLUETOOTH_PERMISSIONS = new String[]{
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.BLUETOOTH_CONNECT
	};
	private RecyclerView newMoxibustionOther;
	private ImageView mIvBackUp;
	/**
	 * Adapter for the horizontal list of other modes, filled once from the moxa_types names paired
	 * with the icons array.
	 */
	private MoxibustionOtherAdapter moxibustionOtherAdapter = new MoxibustionOtherAdapter();
	private TitleBar mTitleBar;
	protected String mPatientId = null;
	/**
	 * Static, so every instance shares it. It is forwarded as the "come_form" extra in each
	 * mode-change broadcast.
	 */
	static String comefrom = "";
	private CustomProgressDialog mProDialog;private Handler mHandler = new Handler();

	private ChannelsPresenter mPresenter;
	private DefaultAdvertiseDataNewFilter mAdvFilter = DefaultAdvertiseDataNewFilter.create();
	/**
	 * Holds at most the one peripheral accepted by the advertise filter while peripheralConnect is
	 * null. The restart-search handler can also re-add the kept peripheral.
	 */
	private List<LightPeripheral> jiuTouList = new ArrayList<>();
	/**
	 * Devices returned by the filter's newFilter, kept unique by MAC address. onScanFinished uses
	 * the sizes of both lists to pick its case.
	 */
	private List<BluetoothDevice> huShenFuList = new ArrayList<>();
	private boolean isVisible = false;
 	/**
 	 * The accepted peripheral; while it is non-null, further peripherals from the filter are
 	 * ignored.
 	 */
 	private LightPeripheral peripheralConnect = null;
	private ChannelGroups mChannelGroups = new ChannelGroups();
	private LeDeviceScanner mScanner;
	private MineEquipmentAdapter mineAdapter = new MineEquipmentAdapter();
	private ArrayList<EquipmentNewBean> eqData = new ArrayList<>();
	private RecyclerView newMoxibustionEqumit = null;
	/**
	 * Running id given to each card added to mineAdapter. The first card gets 1, which is the
	 * index onScanFinished selects.
	 */
	private int ids = 0;
	private int type = 0;
	private LinearLayout newMoxibustionScanDevice = null;
	private LinearLayout newMoxibustionNoDevice = null;
	private TextView restartSearch = null;

	private TextView newLocationText = null;
 	private TextView newMoxibustionDText = null;
	private ImageView newMoxibustionDImg = null;

	/**
	 * Request code for the system enable-Bluetooth prompt, checked in onActivityResult.
	 */
	private final int REQUEST_ENABLE_BT = 19962;

	public void setIsConnect(Boolean isConnect) {
		this.isConnect = isConnect;
	}

	/**
	 * When true, requestLocationPermission skips starting a scan. A card click sets it, and
	 * deleteHuShenFu clears it.
	 */
	private Boolean isConnect = false;

	/**
	 * Five icons, matched by position to the moxa_types names in onActivityCreated.
	 */
	private int[] icons = new int[] {R.drawable.ajys_ununtited_one ,R.drawable.ajys_ununtited_two ,R.drawable.ajys_ununtited_three,
			R.drawable.ajys_ununtited_four ,R.drawable.ajys_ununtited_five};

	private  ArrayList<OtherChildBean> arr = new ArrayList<>();
	private List<String> createList() {
		String[] nameList = getResources().getStringArray(R.array.moxa_types);
		return Arrays.asList(nameList);
	}
	protected User user;

	public static MoxibustionModuleFragment newInstance(){
		MoxibustionModuleFragment fragment = new MoxibustionModuleFragment();
		Bundle b = new Bundle();
		comefrom = b.getString("come_form");
		return fragment;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable-Bluetooth request is handled. Declining shows a warning, and accepting
		// does nothing here, because the receiver's STATE_ON branch restarts the flow.
		if(requestCode == REQUEST_ENABLE_BT){
			if(resultCode != Activity.RESULT_OK){
				new DialogUtils().alertDialog(getContext(), "提示", "蓝牙关闭后灸疗以及按摩无法正常使用");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Paired with the unregisterReceiver call in shutdown, which onDestroy runs.
		getActivity().registerReceiver(mBtReceiver, filter);
		Log.i("newMoxibustionModule 创建了"+peripheralConnect);


	}
	private boolean hasLocationPermissions() {
		return EasyPermissions.hasPermissions(Objects.requireNonNull(getActivity()), LOCATION_PERMISSIONS);
	}

	private boolean hasNewBluetoothPermissions() {
		return EasyPermissions.hasPermissions(Objects.requireNonNull(getActivity()), NEW_BLUETOOTH_PERMISSIONS);
	}

	/**
	 * Checks the three Android 12 Bluetooth permissions directly and asks for any that are missing
	 * with request code 1, returning true only when all three are already granted.
	 */
	private boolean bluePermission() {
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADVERTISE)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{
					Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
					Manifest.permission.BLUETOOTH_CONNECT
			}, 1);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Creates the scanner on first use and adds this fragment as its listener only then, so
	 * repeated calls do not add duplicate listeners.
	 */
	private void startScan(int time) {
		if (mScanner == null) {
			mScanner = new LeDeviceScanner(getContext(), AndroidUtils.getBluetoothAdapter(getContext()));
			mScanner.addListener(this);
		}
		// Handler delays are in milliseconds, so startScan(100) begins the scanner's timed scan
		// (6000) a tenth of a second later.
		mHandler.postDelayed(() -> mScanner.startScan(6000), time);
	}


	public void checkPermission() {
		// On Android 12 and above the Bluetooth permissions are asked for first, and location
		// follows. Older releases need only location.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			requestNewBluetoothPermission();
		} else {
			requestLocationPermission();
		}
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_moxibustion_module, container, false);
		newMoxibustionOther = view.findViewById(R.id.new_moxibustion_other);
		newMoxibustionEqumit = view.findViewById(R.id.new_moxibustion_equmit);
		newMoxibustionScanDevice = view.findViewById(R.id.new_moxibustion_scan_device);
		newMoxibustionNoDevice = view.findViewById(R.id.new_moxibustion_no_device);
		restartSearch = view.findViewById(R.id.restart_search);
		newLocationText = view.findViewById(R.id.new_location_text);
		newMoxibustionDText = view.findViewById(R.id.new_moxibustion_d_text);
		newMoxibustionDImg = view.findViewById(R.id.new_moxibustion_d_img);
		mTitleBar = view.findViewById(R.id.title_bar);
		mTitleBar.showTitle(true, "灸疗");
		mIvBackUp = mTitleBar.getBackView();
		mIvBackUp.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passing the result to EasyPermissions lets it re-run the method annotated with the
		// matching request code once everything in that set is granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	@AfterPermissionGranted(RC_NEW_BLUETOOTH_PERMISSIONS)
	public void requestNewBluetoothPermission() {
		// Once the new Bluetooth permissions are held, the flow moves on to the location step, so
		// both sets are needed before a scan starts.
		if (hasNewBluetoothPermissions()) {
			requestLocationPermission();
		} else {
			EasyPermissions.requestPermissions(new PermissionRequest.Builder(
							this, RC_NEW_BLUETOOTH_PERMISSIONS, NEW_BLUETOOTH_PERMISSIONS)
							.setRationale(R.string.location_permission_explain)
							.setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
							.setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
							.build());
		}
	}

	@AfterPermissionGranted(RC_LOCATION_PERMISSIONS)
	protected void requestLocationPermission() {
		try {
			int deviceApiVersion = Build.VERSION.SDK_INT;
			// Below Android 6 nothing happens here, so no scan is started on those releases.
			if (deviceApiVersion >= Build.VERSION_CODES.M) {
				if (hasLocationPermissions()) {
					if(!isConnect){
						startScan(100);
					}
				} else {
					EasyPermissions.requestPermissions(new PermissionRequest.Builder(
									this, RC_LOCATION_PERMISSIONS, LOCATION_PERMISSIONS)
									.setRationale(R.string.location_permission_explain)
									.setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
									.setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
									.build());
				}
			}
		} catch (Exception ex) {
			Log.e(ex);
		}
	}




	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the Bluetooth and permission flow each time the activity is created. The list
		// below is built only while arr is empty, so a recreated view reuses the existing items.
		startBluetoothScan();
		int i =0;
		if (arr.isEmpty()) {
			for(String list: createList()){
				// icons[i] advances in step with the names, so moxa_types must list no more than
				// the five icons.
				arr.add(new OtherChildBean(list ,icons[i]));
				i ++ ;
			}
			moxibustionOtherAdapter.setData(arr);
		}
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		newMoxibustionOther.setLayoutManager(mLayoutManager);
		newMoxibustionOther.setAdapter(moxibustionOtherAdapter);


		newMoxibustionEqumit.setLayoutManager(new GridLayoutManager(getContext(), 2));
		newMoxibustionEqumit.setAdapter(mineAdapter);
		// Keep the currently connected device as the first entry and rescan for the rest
		restartSearch.setOnClickListener(l -> {
			// A positive index means a card is selected. That card is kept as the only entry,
			// given id 1 and selected again, and the rest are cleared.
			if(mineAdapter.getPositionIndex() > 0) {
				EquipmentNewBean item = mineAdapter.getConnectData(mineAdapter.getPositionIndex());
				huShenFuList.clear();
				jiuTouList.clear();
				mineAdapter.clearData();
				ids = 0;
				item.setId(++ids);
				// Types above 0 are cards built from huShenFuList devices. Type 0 is the filtered
				// peripheral, so peripheralConnect is re-added for it.
				if(item.getType() > 0){
					mineAdapter.setData(item);
					huShenFuList.add(item.getBluetoothDevice());
					peripheralConnect = null;
				}else{
					mineAdapter.setData(item);
					jiuTouList.add(peripheralConnect);
				}
				mineAdapter.setIndex(1);
				mAdvFilter.restartMacSet();
			}
			// Runs whether or not a card was kept. The panels are switched back to scanning until
			// onScanFinished updates them.
			startScan(100);
			mAdvFilter.restartMacSet();
			newMoxibustionScanDevice.setVisibility(View.VISIBLE);
			newMoxibustionNoDevice.setVisibility(View.GONE);
		});
		onClick();
	}


	private void onClick(){
		moxibustionOtherAdapter.setOnItemCLickListener((view , position, item) -> {
			String str = ((OtherChildBean)item).getStr();
			if(!TextUtils.isEmpty(str)){
				// This name opens a separate activity by action string. Any other name switches
				// the home activity to the chosen mode through a broadcast and saves "MOXA-OTHER"
				// as the model.
				if(str.equals("210检测")){
					startActivity(new Intent("com.welnenix.ble.ui.Moxa210ListActivity"));
				}else{
					((HomeActivity)getActivity()).setWay(0);
					Intent intent = new Intent();
					intent.setAction("com.action.change_moxa_mode");
					intent.putExtra("MOXA-TYPE", "MOXA-OTHER");
					intent.putExtra("name",str);
					intent.putExtra("come_form",comefrom);
					getContext().sendBroadcast(intent);
					DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST= true;
					DeviceModelHelper.saveModel(getContext(),"MOXA-OTHER");
					DeviceModelHelper.changeModel(getContext(),"MOXA-OTHER",false);

				}

			}
		});
		mineAdapter.setOnItemCLickListener((view , position, item)->{
			EquipmentNewBean equipmentNewBean = (EquipmentNewBean)item;
			// Type 0 is the filtered peripheral and is sent with isCome and new set to 1. Other
			// types send 2 together with the card's BluetoothDevice as "needBluetooth".
			if(equipmentNewBean.getType() == 0){
				Intent intent = new Intent();
				intent.setAction("com.action.change_moxa_mode");
				intent.putExtra("MOXA-TYPE", "MOXA-OTHER");
				intent.putExtra("come_form",comefrom);
				intent.putExtra("isCome", 1);
				intent.putExtra("new", 1);
				getContext().sendBroadcast(intent);
				mineAdapter.setIndex(((EquipmentNewBean)item).getId());
				isConnect = true;
			  }else{
				AndroidUtils.getBluetoothAdapter(getContext());
				mineAdapter.setIndex(((EquipmentNewBean)item).getId());
				Intent intent = new Intent();
				intent.setAction("com.action.change_moxa_mode");
				intent.putExtra("MOXA-TYPE", "MOXA-OTHER");
				intent.putExtra("come_form",comefrom);
				intent.putExtra("isCome", 2);
				intent.putExtra("new", 2);
				intent.putExtra("needBluetooth", equipmentNewBean.getBluetoothDevice());
				getContext().sendBroadcast(intent);
				isConnect = true;
			  }
			// Once a card is chosen, scanning stops. isConnect also stops later permission grants
			// from starting a new scan.
			mScanner.stopScan();
		});
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisible = isVisibleToUser;
		Log.i("newMoxibustionModule 显示");
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void startBluetoothScan() {
		// No adapter shows a message and stops. A disabled adapter asks the user to enable it and
		// leaves the rest to onActivityResult and the receiver. Only an enabled adapter goes on to
		// the permission checks.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showProgressDialog("当前设备不支持蓝牙！");
			return;
		} else if (!adapter.isEnabled()) {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			return;
		}else{
			checkPermission();
		}
		return;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		shutdown();

		Log.i("newMoxibustionModule destroy销毁了");
	}

	private void shutdown(){
		getActivity().unregisterReceiver(mBtReceiver);
		if(mScanner != null) {
			mScanner.stopScan();
		}
	}

	// Warns when Bluetooth is switched off and restarts the permission/scan flow once it is back on
	private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
				// STATE_OFF is used as the default, so an intent without the extra is treated as
				// Bluetooth turning off.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if(state == BluetoothAdapter.STATE_OFF){
					new DialogUtils().alertDialog(getContext(), "提示", "蓝牙关闭后灸疗以及按摩无法正常使用");
				}else if(state == BluetoothAdapter.STATE_ON){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checkPermission();
				}
		}}};



	@Override
	public void onScanStarted() {

	}

	@Override
	public void onScanFinished() {
		// Starts from the panel states used when devices exist. The first branch replaces them
		// when nothing was found.
		newMoxibustionNoDevice.setVisibility(View.VISIBLE);
		newLocationText.setVisibility(View.GONE);
		newMoxibustionScanDevice.setVisibility(View.GONE);
		newMoxibustionDText.setVisibility(View.GONE);
		newMoxibustionDImg.setVisibility(View.GONE);
		if(jiuTouList.size()==0 && huShenFuList.size()==0){
			newMoxibustionNoDevice.setVisibility(View.VISIBLE);
			newMoxibustionScanDevice.setVisibility(View.GONE);
			newMoxibustionDText.setVisibility(View.VISIBLE);
			newMoxibustionDImg.setVisibility(View.VISIBLE);
		}else if(jiuTouList.size()>0 && huShenFuList.size()==0){
			((HomeActivity)getActivity()).setWay(1);
			Intent intent = new Intent();
			intent.setAction("com.action.change_moxa_mode");
			intent.putExtra("MOXA-TYPE", "MOXA-OTHER");
			intent.putExtra("come_form",comefrom);
			intent.putExtra("new", 1);
			getContext().sendBroadcast(intent);
			mineAdapter.setIndex(1);
			DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST= true;

		}else if(jiuTouList.size()==0 && huShenFuList.size()==1){

			((HomeActivity)getActivity()).setWay(2);
			Intent intent = new Intent();
			intent.setAction("com.action.change_moxa_mode");
			intent.putExtra("MOXA-TYPE", "MOXA-OTHER");
			intent.putExtra("come_form",comefrom);
			intent.putExtra("new", 2);
			intent.putExtra("isCome", 2);
			intent.putExtra("needBluetooth", huShenFuList.get(0));
			getContext().sendBroadcast(intent);
			mineAdapter.setIndex(1);
			DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST= true;
		}
	}

	@Override
	public void onDeviceScanned(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
		// Each advertisement goes through both filters. One record can therefore add a peripheral
		// card and a device card in the same call.
		LightPeripheral peripheral = mAdvFilter.filter(bluetoothDevice, rssi, scanRecord);
		BluetoothDevice needbluetoothdevice = mAdvFilter.newFilter(bluetoothDevice, rssi, scanRecord);
		Integer icon = R.drawable.icon_photo;
		if(peripheral != null && peripheralConnect == null){
		   	jiuTouList.add(peripheral);
			peripheralConnect = peripheral;
			ids += 1;
			mineAdapter.setData(new EquipmentNewBean(icon, "随心灸系列",ids, 0));
		  }
		if(needbluetoothdevice != null){
			Boolean need = true;
			// A device already in huShenFuList with the same MAC address ends the call, so a
			// device that advertises again gets no second card.
			for(BluetoothDevice bd : huShenFuList){
				if(Objects.equals(bd.getAddress(), needbluetoothdevice.getAddress())){
					need = false;
				}
			}
			if(!need)return;
			huShenFuList.add(needbluetoothdevice);
			ids += 1;
			// The device is recorded and its id used before this check. On Android 12 and above,
			// reading its name needs BLUETOOTH_CONNECT, so without it no card is added.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			EquipmentNewBean child;
			// The card type comes from the advertised name. A name containing "JDF_YD" gives 1,
			// "JDF_BX" gives 2 and anything else gives 3. For example, "JDF_BX_02" becomes type 2.
			if(bluetoothDevice.getName().indexOf("JDF_YD") >= 0){
				child = new EquipmentNewBean(icon, bluetoothDevice.getName(),ids, 1, needbluetoothdevice);
			}else if(bluetoothDevice.getName().indexOf("JDF_BX") >= 0){
				child = new EquipmentNewBean(icon, bluetoothDevice.getName(),ids, 2, needbluetoothdevice);
			}else{
				child = new EquipmentNewBean(icon, bluetoothDevice.getName(),ids, 3, needbluetoothdevice);
			}
			mineAdapter.setData(child);
		}
	}

	private void showProgressDialog(String msg, DialogInterface.OnCancelListener listener) {
		// Any previous dialog is dismissed first, so only one progress dialog is shown at a time.
		hideProgressDialog();

		mProDialog = new CustomProgressDialog(getContext());
		if (listener != null)
			mProDialog.setOnCancelListener(listener);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setMessage(msg);
		mProDialog.show();
	}

	private void showProgressDialog(String msg) {
		showProgressDialog(msg, null);
	}

	private void hideProgressDialog() {
		// Dismisses only a dialog that is still showing, but always clears the reference so the
		// next show creates a new one.
		if ((mProDialog != null) && (mProDialog.isShowing())) {
			mProDialog.dismiss();
		}
		mProDialog = null;
	}



	/**
	 * Clears every card, list and selection (index -1), lets the filter report known MACs again
	 * and starts a new scan with the scanning panel shown. Resetting isConnect lets later
	 * permission grants start scans again.
	 */
	public void deleteHuShenFu(){
		mineAdapter.clearData();
		isConnect = false;
		mineAdapter.setIndex(-1);
		huShenFuList.clear();
		jiuTouList.clear();
		mAdvFilter.restartMacSet();
		peripheralConnect = null;
		startScan(100);
		mAdvFilter.restartMacSet();
		newMoxibustionScanDevice.setVisibility(View.VISIBLE);
		newMoxibustionNoDevice.setVisibility(View.GONE);
	}
}
