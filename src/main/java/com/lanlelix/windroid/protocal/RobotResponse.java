/*
 * Empty base type for the response objects that observers receive.
 */
package com.lanlelix.windroid.protocal;

public class RobotResponse {
}
