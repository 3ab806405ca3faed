// Stand-in for the platform's data value score configuration of an asset type.
package com.raldaro.datavaluescore;

public class ScoreConfiguration {
}
