/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package glo.denaseoul.g100p.mj.AOS;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="glo.denaseoul.g100p.mj.AOS.permission.C2D_MESSAGE";
	}
}
