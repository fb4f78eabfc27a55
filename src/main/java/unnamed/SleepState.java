package unnamed;

/**
 * Unknown is declared first, so its ordinal is 0.
 */
public enum SleepState {
    Unknown,
    // 静止
    OnBed,
    // 晃动
    BodyMovement,
    // 起身
    LeftBed
}
