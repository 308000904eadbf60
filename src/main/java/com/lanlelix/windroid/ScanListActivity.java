/*
 * Lists the robots found by MainActivity's scan and connects to the one the user taps. The device
 * list arrives in the scanRes extra, and an empty list switches to a no-robot layout with only
 * rescan and back. A tap starts a connection on the shared BLE session behind a progress HUD with
 * a TIME_DELAY timeout. The ObserverManager callback deviceReady completes the connection by
 * recording the robot in the ObjectBox logger store and opening ReadyOptionActivity. Result code 1
 * asks MainActivity to scan again, and 0 means plain back.
 */
package com.lanlelix.windroid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlelix.windroid.adapter.RobotAdapter;
import com.lanlelix.windroid.model.WinApplication;
import com.lanlelix.windroid.model.WindroidLogger;
import com.lanlelix.windroid.model.WindroidLogger_;
import com.lanlelix.windroid.protocal.RobotBleSession;
import com.lanlelix.windroid.protocal.RobotResponse;
import com.lanlelix.windroid.tool.DateUtil;
import com.lanlelix.windroid.tool.MyOnTouchListener;
import com.lanlelix.windroid.tool.Observer;
import com.lanlelix.windroid.tool.ObserverManager;
import com.lanlelix.windroid.view.MyProgressDialog;
import com.lanlelix.windroid.view.Ovobutton;

import io.objectbox.Box;

import java.util.ArrayList;

public class ScanListActivity extends AppCompatActivity implements Observer {
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * If deviceReady has not dismissed the HUD after 5000 ms, the timer dismisses it and shows a
     * toast.
     */
    private static final int TIME_DELAY = 5000; //连接中5秒后自动超时
    private boolean isBleActivated = false;

    private ArrayList<BluetoothDevice> results;
    private TextView bleStatusText;
    private Ovobutton bottomButton;
    private ListView robotList;
    private boolean zero_machine = true; // 刚进入时是否为零机器状态
    private RobotAdapter adapter;
    private MyProgressDialog hud ;
    private Handler timeoutHandler;
    private RobotBleSession bleSession;
    /**
     * Index of the tapped device; deviceReady reads results at this index to know which robot
     * connected.
     */
    private int selectedIndex;
    private Box<WindroidLogger> mLoggerBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        bleSession = WinApplication.getInstance().getCurLiveBleSession();
        mLoggerBox= WinApplication.getInstance().getBoxStore().boxFor(WindroidLogger.class);

        hud = new MyProgressDialog(this);

        // Any dismissal, from deviceReady or the timer, clears the pending timeout so it cannot
        // fire later; the null check covers dismissals before any tap.
        hud.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(timeoutHandler != null){
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        Typeface typefaceSemiBold = Typeface.createFromAsset(getAssets(), "fonts/exo2semibold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/exo2regular.ttf");

        Intent intent = getIntent();
        // The extra must be present, and its size alone selects the layout; for example, zero
        // devices gives activity_nomachine.
        results =(ArrayList<BluetoothDevice>) intent.getSerializableExtra("scanRes");
        zero_machine = (results.size() == 0);
        final BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();

        if (zero_machine){
            setContentView(R.layout.activity_nomachine);
            TextView title = findViewById(R.id.error_title);
            title.setTypeface(typefaceRegular);
            TextView content = findViewById(R.id.error_content);
            content.setTypeface(typefaceRegular);
            bottomButton = findViewById(R.id.btn_scan);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Result 1 tells MainActivity to run a new scan.
                    setResult(1,intent);
                    ScanListActivity.this.finish();
                }
            });
        }else{
            setContentView(R.layout.activity_scanlist);
            TextView title = findViewById(R.id.title);
            title.setTypeface(typefaceSemiBold);
            bleStatusText = findViewById(R.id.activateble);
            bottomButton = findViewById(R.id.btn_scan);
            robotList = findViewById(R.id.scanreslist);
            adapter = new RobotAdapter(ScanListActivity.this,results);
            robotList.setAdapter(adapter);
            robotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                     // With Bluetooth off, the tap only asks to enable it, and no connection is
                     // started on that tap.
                     if(blueadapter.isEnabled()){
                         hud.setDetailContent(getResources().getString(R.string.connect_robot));
                         hud.show();
                         bleSession.connect(results.get(position));
                         selectedIndex = position;
                         // A fresh handler is made for each tap, and the HUD dismiss listener
                         // clears whichever one was created last.
                         timeoutHandler = new Handler();
                         timeoutHandler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                hud.dismiss();
                                Toast.makeText(ScanListActivity.this,"connect time out",Toast.LENGTH_LONG).show();
                             }
                         }, TIME_DELAY);
                     }else if(!blueadapter.isEnabled() ) {
                         turnOnBluetooth();
                     }
                }
            });
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    setResult(1,intent);
                    ScanListActivity.this.finish();
                }
            });
        }
        ImageButton backBtn = findViewById(R.id.returnBtn);
        backBtn.setOnTouchListener(new MyOnTouchListener());
        backBtn.setOnClickListener(new View.OnClickListener() {// 注册监听
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Result 0 tells MainActivity not to rescan.
                setResult(0,intent);
                ScanListActivity.this.finish();
            }
        });
    }

    private void turnOnBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent,REQUEST_CODE_BLUETOOTH_ON);
    }


    // 创建本地数据源
    private void createNewLogger(BluetoothDevice device) {
        // Finds the first stored record with this address. A known robot only gets a new connect
        // time, while a new one is saved with its name and address, so repeated connects do not
        // add rows.
        WindroidLogger tmpLog = mLoggerBox.query().equal(WindroidLogger_.deviceAddress, device.getAddress()).build().findFirst();
        if(tmpLog != null ){
            tmpLog.setConnectTime(DateUtil.getCurrentDateStr());
            mLoggerBox.put(tmpLog);
        }else{
            WindroidLogger windLog = new WindroidLogger();
            windLog.setConnectTime(DateUtil.getCurrentDateStr());
            windLog.setDevice(device.getName(),device.getAddress());
            mLoggerBox.put(windLog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered only while in the foreground, so deviceReady is delivered
        // only then; onPause removes it.
        ObserverManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ObserverManager.getInstance().deleteObserver(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().deleteObserver(this);
    }
    /**
     * Sync messages and connect-state changes are ignored here; only deviceReady drives this
     * screen.
     */
    @Override public void handleSyncMessage(RobotResponse responseObj) {

    }
    @Override public void handleConnectState(Boolean isConnect) {
    }

    @Override
    public void deviceReady() {
        // Dismissing first also cancels the connect timeout through the dismiss listener.
        hud.dismiss();
        createNewLogger(results.get(selectedIndex));
        // This activity is not finished, so going back from ReadyOptionActivity returns to this
        // list.
        Intent intent = new Intent(ScanListActivity.this,ReadyOptionActivity.class);
        ScanListActivity.this.startActivity(intent);

    }
}
