/*
 * Entry screen that prepares the phone for a Bluetooth LE scan and then hands the robots it finds
 * to ScanListActivity. onCreate and onResume settle on one of three states: no adapter (button
 * hidden), Bluetooth off (the button asks the system to enable it) or ready (the button starts a
 * scan). On API 23 and later, GPS must also be on. Each system prompt is launched with
 * startActivityForResult, and onActivityResult re-enters the same checks, so enabling Bluetooth,
 * returning from settings and choosing rescan on the list screen all loop back here. A scan runs
 * for scan_time milliseconds behind the progress HUD and collects matching devices into
 * scanResults, which each new scan clears first.
 */
package com.lanlelix.windroid;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlelix.windroid.view.MyProgressDialog;
import com.lanlelix.windroid.view.Ovobutton;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Request code for the app details settings screen; on return, permissions are checked again.
     * It shares the value 1 with BLE_READY, but one is compared with request codes and the other
     * with status, so they do not clash.
     */
    private static final int SETTING_REQUESTCODE = 1;
    private static final int BLE_NOT_ACTIVED = 2;
    private static final int BLE_READY = 1;
    /**
     * Matched in onActivityResult, where only a RESULT_OK answer to the enable prompt moves on to
     * the GPS check or the ready state.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    private boolean isBleActivated = false;
    /**
     * Request code for the location settings screen; on return, openGPSSettings runs again.
     */
    private int GPS_REQUEST_CODE = 10;
    /**
     * Request code for ScanListActivity; a result code of 1 from it means start another scan.
     */
    private int NEW_REQUEST_SCAN = 11;

    /**
     * Starts at 0, which updateViewAtStatus ignores; it becomes BLE_READY once Bluetooth, and GPS
     * where needed, are available.
     */
    private int status = 0;
    /**
     * When true, onCreate ignores the adapter lookup and follows the emulator branch, which
     * depends only on isBleActivated.
     */
    private boolean isVirtualDev = false;
    private TextView bleStatusText;
    private Ovobutton bottomButton;
    private MyProgressDialog hud ;
    /**
     * True from the start of a scan until stopScan; the HUD dismiss listener uses it to stop the
     * scanner only when one is running.
     */
    private boolean isScanning = false;
    private ArrayList<BluetoothDevice> scanResults = new ArrayList<BluetoothDevice>();


    /**
     * Scan length in milliseconds, so results are shown six seconds after startScan begins.
     */
    private static final int scan_time = 6000;
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;

    private Handler mHandler;


    // 所需的全部权限
    protected String[] needPermissions = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Cleared when the user refuses a permission, so later onResume calls stop re-requesting;
     * returning from app settings still re-checks regardless of this flag.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        Typeface typeFaceSemiBold = Typeface.createFromAsset(getAssets(), "fonts/exo2semibold.ttf");
        TextView hello = findViewById(R.id.hello);
        hello.setTypeface(typeFaceSemiBold);
        TextView needble = findViewById(R.id.needble);
        needble.setTypeface(typeFaceSemiBold);
        bleStatusText = findViewById(R.id.activateble);
        bleStatusText.setTypeface(typeFaceSemiBold);
        bottomButton = findViewById(R.id.btn_scan);
        // 初始化蓝牙
        final BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        hud = new MyProgressDialog(this);
        // Dismissing the HUD, whether by the scan timer or otherwise, stops an active scan.
        // Removing pending callbacks also cancels the delayed result display when the HUD goes
        // away before the timer fires.
        hud.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 if (isScanning){
                     mHandler.removeCallbacksAndMessages(null);
                     stopScan();
                 }
            }
        });


        // Three paths follow: no adapter hides the button, the emulator branch is steered by
        // isBleActivated alone, and a real adapter uses its enabled state.
        if (blueadapter == null && !isVirtualDev) {
            Toast.makeText(this, "support bluetooth 4.0 device ", Toast.LENGTH_LONG).show();
            bottomButton.setVisibility(View.INVISIBLE);
        } else if (isVirtualDev) { // 在模拟器上不支持蓝牙的在这里
            if (isBleActivated) {
                openGPSSettings();
            } else {
                bleStatusText.setText(R.string.bluetooth_unable);
                bleStatusText.setTextColor(getResources().getColor(R.color.white));
                bottomButton.setText(R.string.bluetooth_active);
                bottomButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        turnOnBluetooth();
                    }
                });
            }
        } else {
            // Bluetooth is already on. From API 23 a BLE scan also needs location, so GPS is
            // checked first; older versions are ready at once.
            isBleActivated = blueadapter.isEnabled();
            if (isBleActivated) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openGPSSettings();
                } else {
                    status = BLE_READY;
                    updateViewAtStatus();
                }
            } else {
                // Bluetooth is off, so the button becomes an enable prompt whose answer arrives in
                // onActivityResult under REQUEST_CODE_BLUETOOTH_ON.
                bleStatusText.setText(R.string.bluetooth_unable);
                bleStatusText.setTextColor(getResources().getColor(R.color.white));
                bottomButton.setText(R.string.bluetooth_active);
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        turnOnBluetooth();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after the system permission prompt closes, which is why
        // the isNeedCheck guard is needed.
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }

    /**
     * Only BLE_READY changes the view.
     */
    private void updateViewAtStatus() {
        if (status == BLE_READY) {
            bottomButton.setText(R.string.bluetooth_scan);
            bleStatusText.setText(R.string.bluetooth_firstactive);
            bleStatusText.setTextColor(getResources().getColor(R.color.activate_color));
            // Replaces any earlier listener, such as the enable-Bluetooth one, so from here on the
            // button starts scans.
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                     startScan();
                }
            });
        }
    }

    /**
     * Sends the collected devices to the list screen and waits for its result code; an empty list
     * makes that screen show its no-robot layout.
     */
    private void displayScanResult(){
        Log.d(TAG,"scanResults"+scanResults);
        Intent intent = new Intent(this, ScanListActivity.class);
        intent.putExtra("scanRes", scanResults);
        startActivityForResult(intent,NEW_REQUEST_SCAN);
    }
    // 开始扫描
    private void startScan() {
        // Each scan starts from an empty list, so devices from a previous scan are not carried
        // over.
        scanResults.clear();
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        // The order of checks matters. Bluetooth off asks for enabling first. GPS off then prompts
        // for location settings on API 23+; below that, an enabled adapter is enough to scan.
        if ((checkGPSIsOpen() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && blueadapter.isEnabled()) {
            // 初始化扫描状态
            isScanning =true;
            // 展示HUD
            hud.setDetailContent(getResources().getString(R.string.scan_robot));

            hud.show();

            // 开始扫描设备
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // Low latency suits the short scan window. Hardware batching is off so each result
            // arrives through onScanResult, since onBatchScanResults only calls super.
            ScanSettings settings = new ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();
            // An empty filter list reports every advertiser; the name check in scanCallback does
            // the filtering.
            scanner.startScan(new ArrayList<ScanFilter>(), settings, scanCallback);


            // After scan_time, the runnable dismisses the HUD, whose listener stops the scanner,
            // and then opens the list screen.
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 关闭HUD
                    hud.dismiss();
                    // 查看扫描结果
                    displayScanResult();

                }
            }, scan_time);

        }else if (!blueadapter.isEnabled()){
            turnOnBluetooth();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openGPSSettings();
        }else{
            status = BLE_READY;
            updateViewAtStatus();
        }
    }
    // 停止扫描
    private void  stopScan() {
        // 停止扫描设备
        isScanning = false;
        // Stopping with the same scanCallback instance passed to startScan is how the scanner
        // identifies which scan to end.
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        scanner.stopScan(scanCallback);
    }

    /**
     * Keeps only devices whose advertised name contains CleanRobot. For example, CleanRobot-A1 is
     * kept, while a nameless device or one named Speaker is skipped.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            if(device.getName() != null && device.getName().length() > 0){
                Log.d(TAG,"name"+device.getName());
                if( device.getName().indexOf("CleanRobot") != -1){
                    // BluetoothDevice equality is by address, so repeated advertisements from one
                    // robot add it only once.
                    if (!scanResults.contains(device)) {
                        scanResults.add(device);
                    }
                }
            }
        }
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }
    };


    private boolean checkGPSIsOpen() {
        LocationManager locationManager =  (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS being off.
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 强制帮助用户打开GPS
     */
    private void openGPSSettings() {
        // GPS on means ready. Otherwise a dialog that cannot be dismissed either leaves the
        // activity or opens location settings, and returning from settings calls this method
        // again, so it repeats until GPS is on or the user cancels.
        if (checkGPSIsOpen()) {
            status = BLE_READY;
            updateViewAtStatus();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            })

                    .setPositiveButton(R.string.setting,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent,GPS_REQUEST_CODE);
                                }
                            })

                    .setCancelable(false)
                    .show();
        }
    }
    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page, where refused permissions can be
        // granted.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SETTING_REQUESTCODE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        Toast.makeText(this,"backbtn checkout ",Toast.LENGTH_LONG);
        // Every back key event, down and up, returns true without reaching super, so the back key
        // never closes this screen; the down event is only logged.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN) {
                    Log.d("BackButton","back");
                }
                return true;
        }
        return super.dispatchKeyEvent(event);

    }
    private void turnOnBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent,REQUEST_CODE_BLUETOOTH_ON);
    }
    /**
     * 检查权限
     */
    private void checkPermissions(String... permissions) {
        // Only permissions that are still missing are requested; an empty list sends no request.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }
    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted or when the system says a rationale
            // should be shown.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }
    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array, as delivered when the request is interrupted, counts as all
        // granted, so no dialog appears.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // Any refusal shows the settings dialog and stops the automatic re-request in
            // onResume.
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }
    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled, so the user must either leave the activity or open app
        // settings, and returning from there re-runs checkPermissions.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request-code checks are independent ifs, and each code leads back into the same
        // readiness flow.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON){
            if (resultCode == RESULT_OK) {
                // Bluetooth was just enabled, so the same split as in onCreate applies: a GPS
                // check from API 23, ready at once below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openGPSSettings();
                } else {
                    status = BLE_READY;
                    updateViewAtStatus();
                }
            }
        }
        if (requestCode == SETTING_REQUESTCODE) {
            checkPermissions(needPermissions);
        }
        if (requestCode == GPS_REQUEST_CODE) {
            openGPSSettings();
        }
        if (requestCode == NEW_REQUEST_SCAN) {
            // ScanListActivity returns 1 from its rescan button and 0 from its back button; only 1
            // starts a new scan.
            if (resultCode == 1){
               startScan();
            }

        }
    }


}
