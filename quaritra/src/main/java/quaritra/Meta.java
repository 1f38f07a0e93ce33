/*
 * Declares an empty public class with no fields or methods.
 */
package quaritra;

public class Meta {
	
};
