/*
 * Declares an empty public class that has no fields or methods.
 */
package com.lanlelix.windroid.protocal;

public class RobotCommand {
}
