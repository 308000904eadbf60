/*
 * Drives a window-cleaning robot over a BLE session from a screen with a round joystick and four
 * mode radio buttons. Each input picks a command byte in the shared field controlData and resets
 * packetCnt. A task that repeats every 200 ms sends that byte in a 13-byte frame until four frames
 * have gone out. A new choice first queues the stop byte 0x01, and 600 ms later startReady swaps
 * in the chosen byte. Status data from the observer can show the finished state, and connection
 * changes switch the status icon.
 */
package com.lanlelix.windroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dlong.rep.dlroundmenuview.DLRoundMenuView;
import com.dlong.rep.dlroundmenuview.Interface.OnMenuClickListener;
import com.lanlelix.windroid.model.WinApplication;
import com.lanlelix.windroid.protocal.RobotBleSession;
import com.lanlelix.windroid.protocal.RobotResponse;
import com.lanlelix.windroid.protocal.RobotStatusData;
import com.lanlelix.windroid.tool.MyOnTouchListener;
import com.lanlelix.windroid.tool.Observer;
import com.lanlelix.windroid.tool.ObserverManager;

public class CleanActivity extends AppCompatActivity implements Observer, RadioGroup.OnCheckedChangeListener {

    private ImageView controlbg,statusIcon;
    private TextView statusTextView,deviceNameTextView;
    private RadioGroup radioGroup;
    private DLRoundMenuView joystick;
    private RobotBleSession bleSession;


    /**
     * Frames sent for the current controlData; sendDataToRobot sends only while this is at most 3,
     * so each reset to 0 allows exactly four frames (counts 0, 1, 2, 3).
     */
    private int packetCnt = 0;
    /**
     * Set in onDestroy; refreshRunnable checks it before rescheduling itself.
     */
    private boolean shouldStop = false;

    /**
     * Direction code written by startReady, 1 to 4 for joystick indices 0 to 3, with -1 and
     * last_dirIdx -2 as the values written for stop and mode commands.
     */
    private int control_dirIdx = -1;
    private int last_dirIdx = -2;
    /**
     * Input index saved by handleControlProcess and read later by the delayed startReady: -1 stop,
     * 0 to 3 joystick directions, 5 to 7 modes.
     */
    private int store_idx = 0;


    /**
     * -1 after a stop, 3 while working, otherwise the last finish flag from the robot;
     * updateFinishState compares against it to skip repeated flags.
     */
    private int currentState =-1;
    /**
     * Starts true; setMachineStop shows the connected status only while this holds, so a
     * disconnected display is not overwritten.
     */
    private boolean isConnected =true;
    /**
     * Command byte placed at index 2 of every frame; it is 0 until the first input.
     */
    private byte controlData;


    final Handler handler = new Handler();
    /**
     * Reschedules itself every 200 ms for the life of the activity; frames go out only while
     * packetCnt allows, so between commands each tick does nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run(){
            sendDataToRobot();
            handler.postDelayed(this, 200);
        }
    };

    /**
     * Only keeps rescheduling itself every 400 ms until shouldStop is set.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (shouldStop) {
                  handler.removeCallbacks(this);
            } else {
                handler.postDelayed(refreshRunnable, 400);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clean);

        final Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/exo2semibold.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/exo2regular.ttf");

        TextView mTitle = findViewById(R.id.title);
        mTitle.setTypeface(bold);

        controlbg=findViewById(R.id.controlbg);

        View statusView=findViewById(R.id.statusView);
        statusIcon= statusView.findViewById(R.id.statusIcon);
        statusTextView=statusView.findViewById(R.id.statustxt);
        statusTextView.setTypeface(regular);

        deviceNameTextView=findViewById(R.id.machinename);
        deviceNameTextView.setTypeface(bold);



        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        RadioButton pause = findViewById(R.id.btn_0);
        RadioButton eco = findViewById(R.id.btn_1);
        RadioButton normal = findViewById(R.id.btn_2);
        RadioButton potente = findViewById(R.id.btn_3);
        pause.setTypeface(regular);
        eco.setTypeface(regular);
        normal.setTypeface(regular);
        potente.setTypeface(regular);

        // configure control layout
        joystick = findViewById(R.id.dl_rmv);
        // set joystick handle function
        joystick.setOnMenuClickListener(new OnMenuClickListener() {

            @Override
            public void OnMenuClick(int idx) {
                // Index -2 is ignored, with no stop queued and no status change.
                if (idx == -2) {
                    return;
                }

                // switch dir button
                handleControlProcess(idx);

                // -1 is the stop choice; it also checks the pause button, which runs
                // onCheckedChanged and its own stop sequence when that changes the selection.
                switch (idx) {
                    case -1:
                        //execute stop
                        setMachineStop();
                        radioGroup.check(R.id.btn_0);
                        break;

                    case 0:
                        setupMachineToWork();
                        break;

                    case 1:
                        setupMachineToWork();
                        break;

                    case 2:
                        setupMachineToWork();
                        break;

                    case 3:
                        setupMachineToWork();
                        break;

                    default:
                        break;
                }

            }
        });


        //return button
        ImageButton returnButton =findViewById(R.id.returnBtn);
        returnButton.setOnTouchListener(new MyOnTouchListener());
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton helpButton=findViewById(R.id.helpBtn);
        helpButton.setOnTouchListener(new MyOnTouchListener());
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://support.example/robots/window-cleaner");
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });



        //設定藍芽連接
        bleSession = WinApplication.getInstance().getCurLiveBleSession();

        //monitor the variation of statusdata
        ObserverManager.getInstance().addObserver(this);

        deviceNameTextView.setText(R.string.machine_connected);

        //start the periodic tasks
        handler.post(refreshRunnable);
        // Because packetCnt starts at 0 and controlData at 0, the first four ticks send frames
        // carrying command byte 0 before any input.
        handler.post(runnable);

    }




    /**
     * Changes only the shown state; the command itself is queued by handleControlProcess.
     */
    private void setupMachineToWork() {
        this.currentState = 3;
        statusIcon.setImageResource(R.mipmap.ic_working_lightblue);
        statusTextView.setText(R.string.working_robot);
    }

    private void setMachineStop() {
        this.currentState = -1;
        if (isConnected){
            statusIcon.setImageResource(R.mipmap.ic_connected_green);
            statusTextView.setText(R.string.connected_robot);
        }
    }

    /**
     * Posts to the UI thread because the finish flag comes from the observer callback. Every new
     * flag is stored, but only 1 changes the display: a flag 0 while working sets currentState to
     * 0 and leaves the working icon shown.
     */
    private void updateFinishState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == currentState) {
                    return;
                }
                currentState = state;

                if (currentState == 1) {
                  statusIcon.setImageResource(R.mipmap.ic_finished_grey);
                  statusTextView.setText(R.string.finish_robot);
                }
            }
        });
    }


    /**
     * Queues the stop byte now and the chosen byte 600 ms later. The delayed task reads store_idx
     * when it runs, so two taps within 600 ms both apply the later index: tapping direction 0 then
     * 2 sends stop and then 0x18 twice over.
     */
    protected void handleControlProcess(int index) {
        this.store_idx = index;
        //intially add stop aciton
        excute_stopBeforeMove();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startReady();
            }
        }, 600);
    }

    private void startReady() {
        // For stop the 0x01 byte already queued by excute_stopBeforeMove stays in place, so
        // nothing more is needed.
        if (this.store_idx == -1) {
            return;
        }

        // Gives the new byte four fresh frames; for an index with no case, such as 4, the stop
        // byte still in controlData is sent again.
        packetCnt = 0;

        switch (this.store_idx) {
            case -1:
                controlData = (byte) 0x01;
                control_dirIdx = -1;
                last_dirIdx = -2;
                break;

            case 0:
                control_dirIdx = 1;
                if (last_dirIdx != control_dirIdx) {
                    last_dirIdx = control_dirIdx;
                }

                packetCnt = 0;
                controlData = (byte) 0x05;
                break;

            case 1:
                control_dirIdx = 2;
                if (last_dirIdx != control_dirIdx) {
                    last_dirIdx = control_dirIdx;
                }

                packetCnt = 0;
                controlData = (byte) 0x09;
                break;

            case 2:
                control_dirIdx = 3;
                if (last_dirIdx != control_dirIdx) {
                    last_dirIdx = control_dirIdx;
                }

                packetCnt = 0;
                controlData = (byte) 0x18;
                break;

            case 3:
                control_dirIdx = 4;
                if (last_dirIdx != control_dirIdx) {
                    last_dirIdx = control_dirIdx;
                }

                packetCnt = 0;
                controlData = (byte) 0x07;
                break;

            // Eco mode; the direction fields are reset unless last_dirIdx already equals 5.
            case 5:
                controlData = (byte) 0x12;
                if (last_dirIdx != 5) {
                    control_dirIdx = -1;
                    last_dirIdx = -2;
                }
                break;

            case 6:
                controlData = (byte) 0x1e;
                control_dirIdx = -1;
                last_dirIdx = -2;
                break;

            case 7:
                controlData = (byte) 0x1a;
                control_dirIdx = -1;
                last_dirIdx = -2;
                break;

            default:
                break;
        }
    }


    /**
     * Ends the send loop and unregisters the observer before stopping the session; refreshRunnable
     * ends on its next run through shouldStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shouldStop = true;
        handler.removeCallbacks(runnable);
        ObserverManager.getInstance().deleteObserver(this);
        bleSession.stopSession();
    }

    /**
     * Puts the stop byte in the shared fields with packetCnt 0, so the next ticks send it during
     * the 600 ms wait.
     */
    private void excute_stopBeforeMove() {
        packetCnt = 0;
        controlData = (byte) 0x01;
        control_dirIdx = -1;
        last_dirIdx = -2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
          switch (checkId){
              case R.id.btn_0:
                  this.setMachineStop();
                  handleControlProcess(-1);
                  controlbg.setImageResource(R.mipmap.iccontrolcentralnormal);
                  joystick.setDirMenuEnabled(true);
                  break;
              case R.id.btn_1:
                  this.setupMachineToWork();
                  handleControlProcess(5);
                  controlbg.setImageResource(R.mipmap.ic_controlcentral_normal);
                  joystick.setDirMenuEnabled(false);
                  break;
              case R.id.btn_2:
                  this.setupMachineToWork();
                  handleControlProcess(6);
                  controlbg.setImageResource(R.mipmap.ic_controlcentral_normal);
                  joystick.setDirMenuEnabled(false);
                  break;
              case R.id.btn_3:
                  this.setupMachineToWork();
                  handleControlProcess(7);
                  controlbg.setImageResource(R.mipmap.ic_controlcentral_normal);
                  joystick.setDirMenuEnabled(false);
                  break;
              default:
                  break;
          }
    }

    /**
     * Frame layout: 0xF5 at index 0, the command at 2, 0x01 at 3, 0x5F at 12, all other bytes 0.
     * For normal mode the frame is F5 00 1E 01 followed by eight 00 bytes and then 5F.
     */
    private void sendDataToRobot(){
       if (packetCnt <= 3) {
            byte[] send_buffer = new byte[13];
            for (int i = 0; i < 13; i++) {
                send_buffer[i] = 0x00;
            }

            send_buffer[0] = (byte) 0xF5;
            send_buffer[2] = controlData;
            send_buffer[3] = (byte) 0x01;
            send_buffer[12] = (byte) 0x5F;

            bleSession.sendCommandByte(send_buffer);
            // After the fourth send packetCnt is 4 and sending stops until an input resets it.
            packetCnt ++;
        }
    }

    @Override
    public void deviceReady() {
    }

    @Override
    public void handleSyncMessage(RobotResponse response) {
        // Only status data is handled; any other response type is ignored.
        if (response instanceof RobotStatusData){
            this.updateFinishState(((RobotStatusData)response).finishFlag);
        }
    }

    @Override
    public void handleConnectState(Boolean isConnected) {
        // Stored for setMachineStop, so a later stop does not show a connected status while the
        // robot is disconnected.
        this.isConnected=isConnected;
        if (isConnected){
            statusIcon.setImageResource(R.mipmap.ic_connected_green);
            statusTextView.setText(R.string.connected_robot);
        }else {
            statusIcon.setImageResource(R.mipmap.ic_desconnected_red);
            statusTextView.setText(R.string.disconnected_robot);
        }
    }

}
