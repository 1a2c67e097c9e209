package app.scanner;

public final class ActivityAction extends u.n.b.k implements u.n.a.a_2<u.i> {
  public final ScannerController owner;
  public final s.n.b.p activity;

  @Override public u.i a() {
    CameraScanner localScanner = owner.softScanner;
    // A session is created only when none exists, which keeps repeated runs from replacing a live
    // one.
    if (localScanner.scanner == null) {
      localScanner.start(activity);
    }
    owner.softScanner.bindCamera();
    owner.softScanner.resume();
    return u.i.a;
  }

  public ActivityAction(ScannerController owner, s.n.b.p activity) {
    super(0);
    this.owner = owner;
    this.activity = activity;
  }
}
