package jet.security;

/**
 * Which pages of a result a user may see.
 */
public class PageACL
{
}
