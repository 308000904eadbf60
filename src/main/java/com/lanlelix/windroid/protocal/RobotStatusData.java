/*
 * Holds the two values decoded from each incoming 13-byte frame.
 */
package com.lanlelix.windroid.protocal;

public class RobotStatusData extends RobotResponse{
    public int workstatus; // 工作状态
    public int finishFlag; // 是否完成
}
