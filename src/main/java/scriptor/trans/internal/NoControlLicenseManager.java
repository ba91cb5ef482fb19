package scriptor.trans.internal;

import com.mia.core.lm.LmFeature;
import com.mia.core.lm.LmUtil;
import com.mia.itmf.lm.core.ILmConnection;
import com.mia.itmf.lm.core.ILmConnectionListener;
import com.mia.itmf.lm.core.ILmManager;
import com.mia.itmf.lm.core.LmException;

/**
 * Licence manager of the test context: it contacts no licence server and refuses every
 * connection, so the tool runs as its evaluation version.
 */
public class NoControlLicenseManager implements ILmManager {

  /**
   * The null licence manager answers every connection with this exception as its refusal.
   */
  private final ILmManager refusingManager = LmUtil.createNullLicenseManager(
      new LmException("No license server is contacted in the test context"));

  public String getName() {
    return "No control license manager";
  }

  public ILmConnection openConnection(LmFeature feature, ILmConnectionListener listener) {
    return refusingManager.openConnection(feature, listener);
  }
}
