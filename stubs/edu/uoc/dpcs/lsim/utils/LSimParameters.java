// Stand-in for the LSim framework's LSimParameters: a parameter map whose get(key) returns what was put under key.
package edu.uoc.dpcs.lsim.utils;

import java.util.HashMap;

public class LSimParameters extends HashMap<Object, Object> {
}
